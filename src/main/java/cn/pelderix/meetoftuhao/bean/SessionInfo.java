/*
 * Holds session-wide flags and counters: open, active and visible state, a count, total and limit,
 * a start and end, sign-in state, counts of new mine, fan and date items, coupon totals, a
 * voice-call minimum and a tab index. Most fields are only set here; status, the sign flags,
 * createDateFlag, whereTabNew, the coupon counts, voiceCallMinimum, featureEnabled and count can
 * be read. Every field is primitive and starts at 0 or false, except signChecked.
 */
package cn.pelderix.meetoftuhao.bean;

public class SessionInfo {
    private boolean open;
    private boolean active;
    /**
     * count, total and limit are three independent ints; none is checked against another, so count
     * may exceed limit.
     */
    private int count;
    private int total;
    private int limit;
    private int type;
    private boolean visible;
    /**
     * rate and scale are doubles that start at 0.0 and have setters only.
     */
    private double rate;
    private double scale;
    private boolean allowed;
    /**
     * start and end are plain ints with no ordering enforced, so end may be set below start.
     */
    private int start;
    private int end;
    private boolean defaultOn;
    private boolean updated;
    private int status;
    /**
     * createDateFlag is a boolean while replyDateFlag is an int; the two are independent fields.
     */
    private boolean createDateFlag;
    private int replyDateFlag;
    private boolean signShown;
    private boolean whereTabNew;
    private boolean signEnabled;
    private boolean signed;
    /**
     * Boxed, so isSignChecked returns null until setSignChecked runs. Using it directly in a
     * condition unboxes null and throws NullPointerException.
     */
    private Boolean signChecked;
    private int newMineCount;
    private int newFansCount;
    private int newDateCount;
    private int couponTotal;
    /**
     * couponTotal and unusedCoupons are separate ints; setting unusedCoupons leaves couponTotal
     * unchanged.
     */
    private int unusedCoupons;
    private int voiceCallMinimum;
    /**
     * hasNew is set here but never read in this class, apart from the other new-item counters.
     */
    private boolean hasNew;
    private boolean featureEnabled;
    private int tabIndex;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setDefaultOn(boolean defaultOn) {
        this.defaultOn = defaultOn;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCreateDateFlag() {
        return createDateFlag;
    }

    public void setCreateDateFlag(boolean createDateFlag) {
        this.createDateFlag = createDateFlag;
    }

    public void setReplyDateFlag(int replyDateFlag) {
        this.replyDateFlag = replyDateFlag;
    }

    public boolean isSignShown() {
        return signShown;
    }

    public void setSignShown(boolean signShown) {
        this.signShown = signShown;
    }

    public boolean isWhereTabNew() {
        return whereTabNew;
    }

    public void setWhereTabNew(boolean whereTabNew) {
        this.whereTabNew = whereTabNew;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public Boolean isSignChecked() {
        return signChecked;
    }

    public void setSignChecked(Boolean signChecked) {
        this.signChecked = signChecked;
    }

    public void setNewMineCount(int newMineCount) {
        this.newMineCount = newMineCount;
    }

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }

    public void setNewDateCount(int newDateCount) {
        this.newDateCount = newDateCount;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public int getUnusedCoupons() {
        return unusedCoupons;
    }

    public void setUnusedCoupons(int unusedCoupons) {
        this.unusedCoupons = unusedCoupons;
    }

    /**
     * voiceCallMinimum has no setter here, so it reads as 0 unless the field is filled by other
     * means.
     */
    public int getVoiceCallMinimum() {
        return voiceCallMinimum;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Returns the count written by setCount; total and limit are separate fields.
     */
    public int getCount() {
        return count;
    }
}
