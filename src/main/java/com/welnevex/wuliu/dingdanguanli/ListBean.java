/*
 * Plain data holder: a ListBean pairs a position pos with a list of GridBean entries, and each
 * GridBean carries its own position gpos plus tag, path and require strings, all reached through
 * getters and setters with no logic.
 */
package com.welnevex.wuliu.dingdanguanli;

import java.util.List;

public class ListBean {

    private int pos;
    private List<GridBean> grid;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public List<GridBean> getGrid() {
        return grid;
    }

    public void setGrid(List<GridBean> grid) {
        this.grid = grid;
    }

    /**
     * Static, so a GridBean can be created without an enclosing ListBean.
     */
    public static class GridBean {

        private int gpos;
        private String tag;
        private String path;
        private String require;

        public String getRequire() {
            return require;
        }

        public void setRequire(String require) {
            this.require = require;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getGpos() {
            return gpos;
        }

        public void setGpos(int gpos) {
            this.gpos = gpos;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
