/*
 * Describes a network node or line by ids, alias, provider, type and name, along with a measured
 * ping result and two public selection flags. getDefault builds a minimal instance carrying only
 * an id and a name. Every other field keeps its default until a setter runs or, for the flags,
 * until it is assigned directly.
 */
package com.misaza.cloudgame.core.entity;

public class Node_bean {
    private String lineId;
    private String nodeAlias;
    private String nodeId;
    private String provide;
    private int pingResult;
    /**
     * isRecommend and isSelect are public boxed Booleans that start as false. They are read and
     * written directly rather than through accessors, so a caller can also set them to null.
     */
    public Boolean isRecommend = false;
    public Boolean isSelect = false;
    private String type;
    private String nodeName;

    /**
     * All other string fields stay null and pingResult stays 0, as toString then shows.
     */
    public static Node_bean getDefault(String nodeId,String nodeName){
        Node_bean node_bean = new Node_bean();
        node_bean.nodeId = nodeId;
        node_bean.nodeName = nodeName;
        return node_bean;

    }

    public String getLineId() {
        return lineId;
    }

    public String getNodeAlias() {
        return nodeAlias;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getPingResult() {
        return pingResult;
    }

    public String getProvide() {
        return provide;
    }


    public String getType() {
        return type;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setNodeAlias(String nodeAlias) {
        this.nodeAlias = nodeAlias;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setPingResult(int pingResult) {
        this.pingResult = pingResult;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The text form leaves out isRecommend and isSelect.
     */
    @Override
    public String toString() {
        return "Node_bean{" +
                "lineId='" + lineId + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", provide='" + provide + '\'' +
                ", pingResult=" + pingResult +
                ", type='" + type + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", nodeAlias='" + nodeAlias + '\'' +
                '}';
    }
}
