/*
 * Holds the options offered when publishing a consignment, read from a response whose data object
 * carries them. The only list reachable from data is exp_carry_vspells; each of its entries pairs
 * an id with display text. The inner types have no behaviour beyond their accessors.
 */
package com.welnevex.wuliu.fabu;

import java.util.List;

/**
 * Choices for publishing a consignment.
 */
public class ReleaseParameterBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Validity options in response order. It stays null if the response has no such key.
         */
        private List<ExpCarryVspellsBean> exp_carry_vspells;

        public List<ExpCarryVspellsBean> getExp_carry_vspells() {
            return exp_carry_vspells;
        }

        /**
         * A validity choice.
         */
        public static class ExpCarryVspellsBean {

            /**
             * id and text are both kept as strings. Each validity entry has setters as well as
             * getters.
             */
            private String id;
            private String text;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * A special requirement choice.
         */
        public static class ExpCarryVreqsBean {

            private String id;
            private String text;

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }
        }
    }
}
