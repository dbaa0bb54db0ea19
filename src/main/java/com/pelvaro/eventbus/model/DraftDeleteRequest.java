/*
 * Carries a draft id and a folder name as the payload of the draft delete queue.
 */
package com.pelvaro.eventbus.model;

public class DraftDeleteRequest {
    /**
     * Boxed Long, so a request can carry a null id.
     */
    private Long draftId;
    private String folderName;

    public DraftDeleteRequest(Long draftId, String folderName) {
        this.draftId = draftId;
        this.folderName = folderName;
    }

    public Long getDraftId() {
        return draftId;
    }

    public String getFolderName() {
        return folderName;
    }
}
