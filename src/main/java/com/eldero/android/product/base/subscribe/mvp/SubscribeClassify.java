/*
 * Holds the subscription class list that ClassResponseParser builds from the HTTP answer, through
 * xUtils' @HttpResponse, together with the flag of that answer. Each Classify can also be kept by
 * xUtils' database layer as a row of its own table.
 */
package com.eldero.android.product.base.subscribe.mvp;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * The subscription classes (bookcatesdimension.do) and the flag of that list.
 */
@HttpResponse(parser = ClassResponseParser.class)
public class SubscribeClassify {
    private String flag;
    private List<Classify> classes;

    public String getFlag() {
        return flag;
    }

    public List<Classify> getClasses() {
        return classes;
    }

    /**
     * One class, kept as a row of table subscribe_classify.
     */
    @Table(name = "subscribe_classify")
    public static class Classify {
        /**
         * classid is the primary key, so two classes with the same id map to one row.
         */
        @Column(name = "classid", isId = true)
        private String classid;
        @Column(name = "classname")
        private String classname;
        /**
         * orderid is stored with the row but has no getter here.
         */
        @Column(name = "orderid")
        private int orderid;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }
    }
}
