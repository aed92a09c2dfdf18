/*
 * Describes one tile from the dynamic layout as plain strings plus a nested routeVo, with no
 * logic; HomeAdvertBean uses it for each of its slot lists. A tile may carry its target in
 * routeVo, in route, or in jumpTo with jumpId. This class does not pick between these forms, so a
 * reader must check each one and handle null for those that are absent.
 */
package com.dorsarel.bean;

/**
 * One configurable home tile (banner, nav button, popup). routeVo.url is a web link or an
 * activity class name; route and jumpTo/jumpId are the older forms of the same target.
 */
public class DynamicTemplatesItem {

    private String id;
    private String name;
    private String description;
    /**
     * thumbnail, aviSrc and activityIcon are separate image strings, and each may be null on its
     * own.
     */
    private String thumbnail;
    private String aviSrc;
    private String activityIcon;
    private String route;
    private String routeTemplateName;
    /**
     * Reuses the RouteVoBean type nested in MessageListNewEventBean, so changing that type also
     * changes what tiles can hold.
     */
    private MessageListNewEventBean.RouteVoBean routeVo;
    private String jumpTo;
    private String jumpId;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAviSrc() {
        return aviSrc;
    }

    public void setAviSrc(String aviSrc) {
        this.aviSrc = aviSrc;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getRouteTemplateName() {
        return routeTemplateName;
    }

    public void setRouteTemplateName(String routeTemplateName) {
        this.routeTemplateName = routeTemplateName;
    }

    public MessageListNewEventBean.RouteVoBean getRouteVo() {
        return routeVo;
    }

    public void setRouteVo(MessageListNewEventBean.RouteVoBean routeVo) {
        this.routeVo = routeVo;
    }

    public String getJumpTo() {
        return jumpTo;
    }

    public void setJumpTo(String jumpTo) {
        this.jumpTo = jumpTo;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }
}
