/*
 * Request body that can also write its parameters into an xUtils RequestParams.
 */
package unnamed;

public interface HttpRequestBody extends RequestBody {

    /**
     * 添加参数
     */
    void setRequestParams(org.xutils.http.RequestParams params);
}
