package v5;

/**
 * One row of the business payment approvals list: what it shows (its type and item) and the
 * state of its approve/decline controls.
 */
public interface ApprovalRow {
    String rowTypeName();

    int getType();

    long rowId();

    Object item();

    boolean isShowDialog();

    void setShowDialog(boolean showDialog);

    boolean isProcessed();

    void setProcessed(boolean processed);

    /** Whether the other row shows the same approval item. */
    boolean isSameItem(Object other);

    boolean isShowButtons();

    void setShowButtons(boolean showButtons);

    boolean isApproval();

    void setApproval(boolean approval);

    boolean isDecline();

    void setDecline(boolean decline);

    boolean isViponly();

    void setViponly(boolean viponly);

    String approvalType();

    String approvalItemId();
}
