/*
 * Holds a user card parsed from the response, nested as data.user: head, uname, rtext, tid, a list
 * of brand strings and an int fstat. Each level is null if the response leaves it out, so reaching
 * user takes two null checks.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * A user's card (user/info.json).
 */
public class SeeUserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private String head;
            private String uname;
            private String rtext;
            private String tid;
            private List<String> brands;
            /**
             * An int that reads 0 when the key is absent.
             */
            private int fstat;

            public String getHead() {
                return head;
            }

            public String getUname() {
                return uname;
            }

            public String getRtext() {
                return rtext;
            }

            public String getTid() {
                return tid;
            }

            public List<String> getBrands() {
                return brands;
            }

            public int getFstat() {
                return fstat;
            }
        }
    }
}
