/*
 * Holds a two-level tree: data.list gives the top categories, and each ListBean carries its own
 * children list of ChildrenBean, which have only an id and a name. ChildrenBean has no children
 * field, so the tree stops at two levels.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

import java.util.List;

/**
 * Answer of GET store/categories: a store's two-level category tree.
 */
public class TypeLeftBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class ListBean {

        private String id;
        private String name;
        /**
         * children is null for a category whose reply omits the key, so guard before use; ids are
         * text and are compared as strings.
         */
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }
    }

    /**
     * Has the same id and name shape as TypeRightBean.ListBean but is a distinct type, so one
     * cannot be assigned to the other.
     */
    public static class ChildrenBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
