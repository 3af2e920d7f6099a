/*
 * Holds one page of an album's track listing. The outer object carries album details and paging
 * counters, then a list of TracksBean, each with its own nested AnnouncerBean and
 * SubordinatedAlbumBean. Every class only stores values through get/set pairs. All four implement
 * Serializable, so a page can be serialized together with its nested objects. Field and accessor
 * names keep their underscore form (getAlbum_id, isCan_download), so property-based access sees
 * those exact names.
 */
package com.bratenor.sgjt.bean.book;

import java.io.Serializable;
import java.util.List;

public class BookChapterListBean implements Serializable{

    /**
     * album_id is an int. The intro, title and cover URL fields are Strings that stay null until
     * set.
     */
    private int album_id;
    private String album_intro;
    private String album_title;
    /**
     * The boolean getter uses the is prefix (isCan_download), which JavaBeans introspection reads
     * as the property can_download. Ints default to 0 and booleans to false when nothing sets
     * them.
     */
    private boolean can_download;
    private int category_id;
    private String cover_url_large;
    private String cover_url_middle;
    private String cover_url_small;
    /**
     * current_page, total_count and total_page are three separately stored numbers. None is
     * derived from another or checked against tracks. For example, total_count 45 with total_page
     * 3 stays as set, whatever tracks.size() is.
     */
    private int current_page;
    private int total_count;
    private int total_page;
    /**
     * getTracks returns the same reference given to setTracks, with no copy, so edits through
     * either side affect this object. The field is null until set, so callers iterating it must
     * check first.
     */
    private List<TracksBean> tracks;

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_intro() {
        return album_intro;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public String getCover_url_middle() {
        return cover_url_middle;
    }

    public String getCover_url_small() {
        return cover_url_small;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<TracksBean> getTracks() {
        return tracks;
    }

    /**
     * Placed after the plain getters, but it reads the same can_download field that
     * setCan_download writes.
     */
    public boolean isCan_download() {
        return can_download;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public void setAlbum_intro(String album_intro) {
        this.album_intro = album_intro;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setCan_download(boolean can_download) {
        this.can_download = can_download;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }

    public void setCover_url_middle(String cover_url_middle) {
        this.cover_url_middle = cover_url_middle;
    }

    public void setCover_url_small(String cover_url_small) {
        this.cover_url_small = cover_url_small;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public void setTracks(List<TracksBean> tracks) {
        this.tracks = tracks;
    }

    /**
     * Static nested type for one track, so it can be created without an outer BookChapterListBean.
     * It must be Serializable because it is serialized as an element of tracks.
     */
    public static class TracksBean implements Serializable {

        /**
         * Refers to this file's own AnnouncerBean, a different type from
         * BookListBean.AlbumsBean.AnnouncerBean even though the fields match. Moving an announcer
         * between the two therefore needs a field-by-field copy.
         */
        private AnnouncerBean announcer;
        private boolean can_download;
        /**
         * Shares a name with the outer bean's category_id but is stored separately, so a track's
         * value and the page's value can differ.
         */
        private int category_id;
        private int comment_count;
        private String cover_url_large;
        private String cover_url_middle;
        private String cover_url_small;
        /**
         * created_at and updated_at are long, unlike the int counters. The class records no unit
         * for them and performs no conversion.
         */
        private long created_at;
        private int download_count;
        /**
         * download_size, download_url and download_count are separate fields. Nothing here ties
         * the size to the URL.
         */
        private int download_size;
        private String download_url;
        /**
         * duration is an int here, whereas BookListBean's LastUptrackBean keeps duration as a
         * double. A value moved across with a cast to int loses its fraction, e.g. 12.7 becomes
         * 12.
         */
        private int duration;
        private int favorite_count;
        private int id;
        private String kind;
        /**
         * order_num is stored as given and nothing here sorts tracks by it, so list order and
         * order_num may differ.
         */
        private int order_num;
        private int play_count;
        /**
         * The play_size_* and play_url_* fields pair up by suffix: 24_m4a, 32, 64, 64_m4a and amr.
         * Each field is set independently, so a URL can be present with a size of 0, or the
         * reverse.
         */
        private int play_size_24_m4a;
        private int play_size_32;
        private int play_size_64;
        private int play_size_64_m4a;
        private int play_size_amr;
        private String play_url_24_m4a;
        private String play_url_32;
        private String play_url_64;
        private String play_url_64_m4a;
        private String play_url_amr;
        private int source;
        /**
         * Nested album summary for the track. It is null until setSubordinated_album, so reads
         * through it need a null check.
         */
        private SubordinatedAlbumBean subordinated_album;
        private String track_intro;
        private String track_tags;
        private String track_title;
        private long updated_at;

        public AnnouncerBean getAnnouncer() {
            return announcer;
        }

        public int getCategory_id() {
            return category_id;
        }

        public int getComment_count() {
            return comment_count;
        }

        public String getCover_url_large() {
            return cover_url_large;
        }

        public String getCover_url_middle() {
            return cover_url_middle;
        }

        public String getCover_url_small() {
            return cover_url_small;
        }

        public long getCreated_at() {
            return created_at;
        }

        public int getDownload_count() {
            return download_count;
        }

        public int getDownload_size() {
            return download_size;
        }

        public String getDownload_url() {
            return download_url;
        }

        public int getDuration() {
            return duration;
        }

        public int getFavorite_count() {
            return favorite_count;
        }

        /**
         * Track ids are int, while the account and company ids are Strings, so comparing them
         * needs a conversion.
         */
        public int getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public int getOrder_num() {
            return order_num;
        }

        public int getPlay_count() {
            return play_count;
        }

        public int getPlay_size_24_m4a() {
            return play_size_24_m4a;
        }

        public int getPlay_size_32() {
            return play_size_32;
        }

        public int getPlay_size_64() {
            return play_size_64;
        }

        public int getPlay_size_64_m4a() {
            return play_size_64_m4a;
        }

        public int getPlay_size_amr() {
            return play_size_amr;
        }

        public String getPlay_url_24_m4a() {
            return play_url_24_m4a;
        }

        public String getPlay_url_32() {
            return play_url_32;
        }

        public String getPlay_url_64() {
            return play_url_64;
        }

        public String getPlay_url_64_m4a() {
            return play_url_64_m4a;
        }

        public String getPlay_url_amr() {
            return play_url_amr;
        }

        public int getSource() {
            return source;
        }

        public SubordinatedAlbumBean getSubordinated_album() {
            return subordinated_album;
        }

        public String getTrack_intro() {
            return track_intro;
        }

        public String getTrack_tags() {
            return track_tags;
        }

        public String getTrack_title() {
            return track_title;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        /**
         * As in the outer bean, the boolean accessor uses the is prefix and appears after the
         * other getters.
         */
        public boolean isCan_download() {
            return can_download;
        }

        public void setAnnouncer(AnnouncerBean announcer) {
            this.announcer = announcer;
        }

        public void setCan_download(boolean can_download) {
            this.can_download = can_download;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public void setCover_url_large(String cover_url_large) {
            this.cover_url_large = cover_url_large;
        }

        public void setCover_url_middle(String cover_url_middle) {
            this.cover_url_middle = cover_url_middle;
        }

        public void setCover_url_small(String cover_url_small) {
            this.cover_url_small = cover_url_small;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setDownload_count(int download_count) {
            this.download_count = download_count;
        }

        public void setDownload_size(int download_size) {
            this.download_size = download_size;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFavorite_count(int favorite_count) {
            this.favorite_count = favorite_count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setOrder_num(int order_num) {
            this.order_num = order_num;
        }

        public void setPlay_count(int play_count) {
            this.play_count = play_count;
        }

        public void setPlay_size_24_m4a(int play_size_24_m4a) {
            this.play_size_24_m4a = play_size_24_m4a;
        }

        public void setPlay_size_32(int play_size_32) {
            this.play_size_32 = play_size_32;
        }

        public void setPlay_size_64(int play_size_64) {
            this.play_size_64 = play_size_64;
        }

        public void setPlay_size_64_m4a(int play_size_64_m4a) {
            this.play_size_64_m4a = play_size_64_m4a;
        }

        public void setPlay_size_amr(int play_size_amr) {
            this.play_size_amr = play_size_amr;
        }

        public void setPlay_url_24_m4a(String play_url_24_m4a) {
            this.play_url_24_m4a = play_url_24_m4a;
        }

        public void setPlay_url_32(String play_url_32) {
            this.play_url_32 = play_url_32;
        }

        public void setPlay_url_64(String play_url_64) {
            this.play_url_64 = play_url_64;
        }

        public void setPlay_url_64_m4a(String play_url_64_m4a) {
            this.play_url_64_m4a = play_url_64_m4a;
        }

        public void setPlay_url_amr(String play_url_amr) {
            this.play_url_amr = play_url_amr;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setSubordinated_album(SubordinatedAlbumBean subordinated_album) {
            this.subordinated_album = subordinated_album;
        }

        public void setTrack_intro(String track_intro) {
            this.track_intro = track_intro;
        }

        public void setTrack_tags(String track_tags) {
            this.track_tags = track_tags;
        }

        public void setTrack_title(String track_title) {
            this.track_title = track_title;
        }

        /**
         * Last plain setter of TracksBean. It stores the long as given, with no check against
         * created_at.
         */
        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Static nested inside TracksBean, so it is reached as
         * BookChapterListBean.TracksBean.SubordinatedAlbumBean. It is Serializable so it is
         * written out together with its track.
         */
        public static class SubordinatedAlbumBean implements Serializable {

            /**
             * album_title and the cover URLs here are held apart from the outer bean's fields of
             * the same names, so the two copies need not match.
             */
            private String album_title;
            private String cover_url_large;
            private String cover_url_middle;
            private String cover_url_small;
            private int id;

            public String getAlbum_title() {
                return album_title;
            }

            public String getCover_url_large() {
                return cover_url_large;
            }

            public String getCover_url_middle() {
                return cover_url_middle;
            }

            public String getCover_url_small() {
                return cover_url_small;
            }

            public int getId() {
                return id;
            }

            public void setAlbum_title(String album_title) {
                this.album_title = album_title;
            }

            public void setCover_url_large(String cover_url_large) {
                this.cover_url_large = cover_url_large;
            }

            public void setCover_url_middle(String cover_url_middle) {
                this.cover_url_middle = cover_url_middle;
            }

            public void setCover_url_small(String cover_url_small) {
                this.cover_url_small = cover_url_small;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        /**
         * Has the same field set as BookListBean's AnnouncerBean but is a distinct class, so
         * neither can be assigned to the other.
         */
        public static class AnnouncerBean implements Serializable {

            private String avatar_url;
            private int id;
            private boolean is_verified;
            private String kind;
            private String nickname;

            public String getAvatar_url() {
                return avatar_url;
            }

            public int getId() {
                return id;
            }

            public String getKind() {
                return kind;
            }

            public String getNickname() {
                return nickname;
            }

            /**
             * isIs_verified follows the is-prefix rule for a boolean named is_verified, so
             * JavaBeans introspection reports the property as is_verified.
             */
            public boolean isIs_verified() {
                return is_verified;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_verified(boolean is_verified) {
                this.is_verified = is_verified;
            }

            public void setKind(String kind) {
                this.kind = kind;
            }

            /**
             * Last setter in the file; as everywhere here, null is accepted and clears the value.
             */
            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
