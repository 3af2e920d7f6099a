// Stand-in for the portal's news API that the news page reaches through NewsDetailActivity's
// asyncHttpRequestCommon proxy: a small news store in memory, listed in pages and read by id.
package portal;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsApi {

    static final String LIST_PATH = "/API-LUS-V1/mobileNews/list.do";
    static final String INFO_PATH = "/API-LUS-V1/mobileNews/newsInfo.do";

    private final List<String[]> news = new ArrayList<>();

    private NewsApi() {
        news.add(new String[]{"1", "工会通知", "端午节福利领取安排"});
        news.add(new String[]{"2", "安全生产", "本月安全培训时间表"});
        news.add(new String[]{"3", "职工风采", "职工运动会获奖名单"});
    }

    static void register(HttpServer server) {
        NewsApi api = new NewsApi();
        // POST form pageNo (from 1) and pageSize
        server.createContext(LIST_PATH, exchange -> {
            Map<String, String> form = PortalServer.form(exchange);
            int pageNo = Integer.parseInt(form.getOrDefault("pageNo", "1"));
            int pageSize = Integer.parseInt(form.getOrDefault("pageSize", "10"));
            StringBuilder rows = new StringBuilder();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(api.news.size(), pageNo * pageSize); i++) {
                rows.append(rows.length() == 0 ? "" : ",").append(api.item(api.news.get(i), false));
            }
            PortalServer.reply(exchange, "{\"code\":\"1\",\"msg\":\"success\",\"data\":{\"total\":" + api.news.size()
                    + ",\"rows\":[" + rows + "]}}");
        });
        // GET ?id=
        server.createContext(INFO_PATH, exchange -> {
            String id = PortalServer.form(exchange).get("id");
            for (String[] item : api.news) {
                if (item[0].equals(id)) {
                    PortalServer.reply(exchange, "{\"code\":\"1\",\"msg\":\"success\",\"data\":" + api.item(item, true) + "}");
                    return;
                }
            }
            PortalServer.reply(exchange, "{\"code\":\"0\",\"msg\":\"news not found\",\"data\":null}");
        });
    }

    private String item(String[] item, boolean withContent) {
        return "{\"id\":\"" + item[0] + "\",\"title\":\"" + item[1] + "\""
                + (withContent ? ",\"content\":\"" + item[2] + "\"" : "") + "}";
    }
}
