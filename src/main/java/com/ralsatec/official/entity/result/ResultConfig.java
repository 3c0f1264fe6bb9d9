/*
 * Holds the SDK configuration reply and reads switches from it on demand. parseJson keeps only the
 * config object ("data", or the whole reply). Each getter then reads its key from that object, or
 * from a named sub-object through sub(). Nothing is cached: every getter builds a fresh snapshot
 * object, so edits to a snapshot never reach the stored config. A getter called before parseJson
 * reads the initial empty object and so gives the defaults.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

/**
 * The SDK's server configuration (reply of sys/conf.lg). Every switch reads a key of the reply's
 * "data" object (or of the top level when there is no "data"); an absent key gives 0 / "".
 */
public class ResultConfig extends BaseResult {
    /**
     * Starts as an empty object rather than null, so getters called before any parse return 0, ""
     * or their own fallbacks instead of failing.
     */
    private JSONObject conf = new JSONObject();

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        JSONObject d = json.optJSONObject("data");
        // When "data" is missing or not an object, the whole reply, code and desc included,
        // becomes the config.
        conf = d != null ? d : json;
    }

    /**
     * Returns a new empty object for a missing or non-object key, so callers can chain optInt and
     * optString without null checks. Absent keys then read as 0 or "".
     */
    private JSONObject sub(String key) {
        JSONObject o = conf.optJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    /**
     * The nested classes are plain holders filled by the getters below; reading a switch twice
     * reads the stored config twice.
     */
    public static class AccountCenterConf {
        public int logoutSwitch, realNameSwitch, bindPhoneExchange, privateDomainSwitch;
        public String privateDomainTitle, privateDomainDesc;
    }

    public static class Conf {
        public int problemSmsVerify;
    }

    public static class RealNameConf {
        private int type;
        public int getType() { return type; }
    }

    public static class PayNoticeConf {
        public int showNotice;
    }

    public static class HelpConf {
        public String rechargeProblemUrl;
        public int phoneVerificationSwitch, accountProblemSwitch, rechargeProblemSwitch, peopleAppealSwitch, accountCenterSwitch;
    }

    /** One switch read under three names by its callers: showAnnouncement = type = status. */
    public static class AnnouncementConf {
        public int showAnnouncement, type, status;
    }

    public static class ProblemConfig {
        public int problemSwitch, firstItemSwitch, secondItemSwitch, thirdItemSwitch, fourthItemSwitch, nonBusinessItemSwitch;
    }

    public static class ClubInfo {
        public String clubUrl;
    }

    public static class FloatConfig {
        public String voucherUrl;
    }

    public AccountCenterConf getAccountCenterConf() {
        JSONObject o = sub("accountCenterConf");
        AccountCenterConf c = new AccountCenterConf();
        c.logoutSwitch = o.optInt("logoutSwitch");
        c.realNameSwitch = o.optInt("realNameSwitch");
        c.bindPhoneExchange = o.optInt("bindPhoneExchange");
        c.privateDomainSwitch = o.optInt("privateDomainSwitch");
        c.privateDomainTitle = o.optString("privateDomainTitle");
        c.privateDomainDesc = o.optString("privateDomainDesc");
        return c;
    }

    public Conf getConf() {
        Conf c = new Conf();
        // The "conf" sub-object sits inside the config object itself, not at the reply's top
        // level.
        c.problemSmsVerify = sub("conf").optInt("problemSmsVerify");
        return c;
    }

    public RealNameConf getRealNameConf() {
        RealNameConf c = new RealNameConf();
        c.type = sub("realNameConf").optInt("type");
        return c;
    }

    public PayNoticeConf getPayNoticeConf() {
        PayNoticeConf c = new PayNoticeConf();
        c.showNotice = sub("payNoticeConf").optInt("showNotice");
        return c;
    }

    public HelpConf getHelpConf() {
        JSONObject o = sub("helpConf");
        HelpConf c = new HelpConf();
        c.rechargeProblemUrl = o.optString("rechargeProblemUrl");
        c.phoneVerificationSwitch = o.optInt("phoneVerificationSwitch");
        c.accountProblemSwitch = o.optInt("accountProblemSwitch");
        c.rechargeProblemSwitch = o.optInt("rechargeProblemSwitch");
        c.peopleAppealSwitch = o.optInt("peopleAppealSwitch");
        c.accountCenterSwitch = o.optInt("accountCenterSwitch");
        return c;
    }

    public AnnouncementConf getAnnouncementConf() {
        AnnouncementConf c = new AnnouncementConf();
        // All three fields take the one "showAnnouncement" value, so a reply with 1 gives
        // showAnnouncement, type and status all equal to 1.
        c.showAnnouncement = c.type = c.status = sub("announcementConf").optInt("showAnnouncement");
        return c;
    }

    public AnnouncementConf getAnnouncementConfig() {
        return getAnnouncementConf();
    }

    public ProblemConfig getProblemConfig() {
        JSONObject o = sub("problemConf");
        ProblemConfig c = new ProblemConfig();
        c.problemSwitch = o.optInt("problemSwitch");
        c.firstItemSwitch = o.optInt("firstItemSwitch");
        c.secondItemSwitch = o.optInt("secondItemSwitch");
        c.thirdItemSwitch = o.optInt("thirdItemSwitch");
        c.fourthItemSwitch = o.optInt("fourthItemSwitch");
        c.nonBusinessItemSwitch = o.optInt("nonBusinessItemSwitch");
        return c;
    }

    public ClubInfo getClubInfo() {
        ClubInfo c = new ClubInfo();
        c.clubUrl = sub("clubInfo").optString("clubUrl");
        return c;
    }

    public FloatConfig getFloatConfig() {
        FloatConfig c = new FloatConfig();
        c.voucherUrl = sub("floatConf").optString("voucherUrl");
        return c;
    }

    public int getDeviceManageSwitch() { return conf.optInt("deviceManageSwitch"); }
    /**
     * Only the exact value 1 enables this; 0, 2 or an absent key give false.
     */
    public boolean isAccountLinkEnabled() { return conf.optInt("accountLinkSwitch") == 1; }
    /** Phone number required by the real-name form; read as getRealNameMode() and getNeedPhone(). */
    public int getNeedPhone() { return conf.optInt("needPhone"); }
    /**
     * Returns the same needPhone value as getNeedPhone.
     */
    public int getRealNameMode() { return getNeedPhone(); }
    public int getAdultCheck() { return conf.optInt("adultCheck"); }
    public int getNeedAdultCheck() { return getAdultCheck(); }
    public int getPayIcValidate() { return conf.optInt("payIcValidate"); }
    public String getAntiAddictionUrl() { return conf.optString("antiAddictionUrl"); }
    /**
     * An absent "publishName" gives the built-in studio name.
     */
    public String getPublishName() { return conf.optString("publishName", "范例工作室"); }
    /**
     * Falls back through getPublishName, so a reply with neither key gives the built-in name.
     */
    public String getDisplayName() { return conf.optString("displayName", getPublishName()); }
    public int getTouristReportFlag() { return conf.optInt("touristReportFlag"); }
    /**
     * Defaults to 1, so the dialog is shown unless the reply sends a value other than 1.
     */
    public boolean isShowKickOffDialog() { return conf.optInt("showKickOffDialog", 1) == 1; }
    public String getGameId() { return conf.optString("gameId"); }
    public String getUrl() { return conf.optString("url"); }
    public String getFirstPageUrl() { return conf.optString("firstPageUrl"); }
    public String getSecondPageUrl() { return conf.optString("secondPageUrl"); }
    /**
     * Gives null rather than the URL when the switch is not 1; a switched-on page with no URL
     * gives "".
     */
    public String getFirstPageUrlWhenEnabled() { return conf.optInt("firstPageSwitch") == 1 ? getFirstPageUrl() : null; }
    public String getSecondPageUrlWhenEnabled() { return conf.optInt("secondPageSwitch") == 1 ? getSecondPageUrl() : null; }
}
