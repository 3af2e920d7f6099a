/*
 * Holds one page of albums. The outer object carries paging counters, category_id and tag_name,
 * then a list of AlbumsBean, each with a nested AnnouncerBean and LastUptrackBean. The classes
 * only store and return values. All of them implement Serializable, so a page and its nested
 * objects serialize together. As in BookChapterListBean, fields and accessors keep their
 * underscore names.
 */
package com.bratenor.sgjt.bean.book;

import java.io.Serializable;
import java.util.List;

public class BookListBean implements Serializable {

    /**
     * getAlbums and setAlbums share this reference with no copy. It is null until set, so
     * iterating it needs a null check.
     */
    private List<AlbumsBean> albums;
    private int category_id;
    private int current_page;
    private String tag_name;
    /**
     * total_count, total_page and current_page are stored as given, and none is computed from
     * albums.size(). For example, setTotal_page(5) with an empty albums list still reads back 5.
     */
    private int total_count;
    private int total_page;

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setAlbums(List<AlbumsBean> albums) {
        this.albums = albums;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    /**
     * Static nested type for one album. It must be Serializable because it is serialized as an
     * element of albums.
     */
    public static class AlbumsBean implements Serializable {

        private String album_intro;
        private String album_tags;
        private String album_title;
        private AnnouncerBean announcer;
        private boolean can_download;
        private int category_id;
        private String cover_url_large;
        private String cover_url_middle;
        private String cover_url_small;
        private long created_at;
        private int favorite_count;
        private int id;
        /**
         * include_track_count is a stored number, not the size of any list here. AlbumsBean
         * carries no track list, only the single last_uptrack.
         */
        private int include_track_count;
        /**
         * is_finished is an int rather than a boolean, so it reads 0 when unset and can hold
         * values other than 0 and 1.
         */
        private int is_finished;
        private String kind;
        /**
         * Single nested summary of one track; null until setLast_uptrack.
         */
        private LastUptrackBean last_uptrack;
        private int play_count;
        private int subscribe_count;
        private long updated_at;

        public String getAlbum_intro() {
            return album_intro;
        }

        public String getAlbum_tags() {
            return album_tags;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public AnnouncerBean getAnnouncer() {
            return announcer;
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

        public long getCreated_at() {
            return created_at;
        }

        public int getFavorite_count() {
            return favorite_count;
        }

        public int getId() {
            return id;
        }

        public int getInclude_track_count() {
            return include_track_count;
        }

        public int getIs_finished() {
            return is_finished;
        }

        public String getKind() {
            return kind;
        }

        public LastUptrackBean getLast_uptrack() {
            return last_uptrack;
        }

        public int getPlay_count() {
            return play_count;
        }

        public int getSubscribe_count() {
            return subscribe_count;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        /**
         * The boolean accessor isCan_download maps to the JavaBeans property can_download.
         */
        public boolean isCan_download() {
            return can_download;
        }

        public void setAlbum_intro(String album_intro) {
            this.album_intro = album_intro;
        }

        public void setAlbum_tags(String album_tags) {
            this.album_tags = album_tags;
        }

        public void setAlbum_title(String album_title) {
            this.album_title = album_title;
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

        public void setFavorite_count(int favorite_count) {
            this.favorite_count = favorite_count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInclude_track_count(int include_track_count) {
            this.include_track_count = include_track_count;
        }

        public void setIs_finished(int is_finished) {
            this.is_finished = is_finished;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLast_uptrack(LastUptrackBean last_uptrack) {
            this.last_uptrack = last_uptrack;
        }

        public void setPlay_count(int play_count) {
            this.play_count = play_count;
        }

        public void setSubscribe_count(int subscribe_count) {
            this.subscribe_count = subscribe_count;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Static nested inside AlbumsBean and unrelated to the track types in BookChapterListBean.
         * Its track_id and track_title must be copied by hand to move across.
         */
        public static class LastUptrackBean implements Serializable {

            private long created_at;
            /**
             * A double here, while TracksBean.duration is an int, so a cast to int when converting
             * truncates.
             */
            private double duration;
            private int track_id;
            private String track_title;
            private long updated_at;

            public long getCreated_at() {
                return created_at;
            }

            public double getDuration() {
                return duration;
            }

            public int getTrack_id() {
                return track_id;
            }

            public String getTrack_title() {
                return track_title;
            }

            public long getUpdated_at() {
                return updated_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public void setTrack_id(int track_id) {
                this.track_id = track_id;
            }

            public void setTrack_title(String track_title) {
                this.track_title = track_title;
            }

            public void setUpdated_at(long updated_at) {
                this.updated_at = updated_at;
            }
        }

        /**
         * Same fields as BookChapterListBean.TracksBean.AnnouncerBean but a separate class. Code
         * handling announcers from both lists needs two paths or a copy.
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
             * Last setter; it stores null as readily as a name.
             */
            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
