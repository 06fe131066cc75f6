/*
 * Serves both as the login answer, which UserParser fills from JSON, and as a row of the user
 * table in xUtils' database layer, so one object can be parsed and then saved as is.
 */
package com.eldero.android.product.base.user.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

/**
 * A user of the app: a row of the "user" table (one per login id) and the answer of the login request, whose
 * "result" and "message" are not stored.
 */
@Table(name = "user")
@HttpResponse(parser = UserParser.class)
public class UserBean {

    /**
     * The login id is the primary key but is stored in column userid, so the Java field and the
     * column have different names and queries on the table must use userid.
     */
    @Column(name = "userid", isId = true)
    private String loginid;

    @Column(name = "type")
    private String type;

    @Column(name = "name")
    private String name;

    @Column(name = "headurl")
    private String headurl;

    @Column(name = "phone")
    private String phone;

    @Column(name = "email")
    private String email;

    @Column(name = "password")
    private String password;

    @Column(name = "code")
    private String code;

    private String result;
    private String message;

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    /**
     * phone has no setter, so its value comes only from parsing or from loading a row.
     */
    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * result and message have no setters and are read only to check the login answer.
     */
    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
