/*
 * Serializable holder that groups one combination knowledge entry, by id and name, with the
 * CSProResource items listed under it; it only stores what callers set.
 */
package com.velrono.data.server.cspro.entity;

import java.io.Serializable;
import java.util.List;

public class CSProAssistKitInfo implements Serializable {

    private int combinationKnowledgeId;
    private String knowledgeName;
    /**
     * Stored by reference, so later changes to the passed list show here; it stays null until set.
     */
    private List<CSProResource> resourceList;

    public int getCombinationKnowledgeId() {
        return combinationKnowledgeId;
    }

    public void setCombinationKnowledgeId(int combinationKnowledgeId) {
        this.combinationKnowledgeId = combinationKnowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public List<CSProResource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<CSProResource> resourceList) {
        this.resourceList = resourceList;
    }
}
