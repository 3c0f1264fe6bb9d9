/*
 * Parses the help-info reply into the appeal contacts and two public-account texts. The fields are
 * read from the "data" object, or from the top level when "data" is not an object. Each parse
 * replaces the contact list, and the getters return the parsed state.
 */
package com.ralsatec.official.entity.result;

import com.ralsatec.official.data.AppealContact;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of hd.lg: the appeal contacts {"contacts": [{"title", "link"}]} and the WeChat public
 * account texts (business / default edition).
 */
public class HelpInfoResult extends BaseResult {
    private final List<AppealContact> contacts = new ArrayList<>();
    private String primaryContact, secondaryContact;

    public List<AppealContact> getContacts() { return contacts; }
    public String getPrimaryContact() { return primaryContact; }
    public String getSecondaryContact() { return secondaryContact; }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        JSONObject d = json.optJSONObject("data");
        // A reply whose "data" is missing or a plain string is read from its top level instead.
        if (d == null) d = json;
        // An absent key gives "" here, because optString has no fallback.
        primaryContact = d.optString("wechatPublic");
        // Falls back to the primary text, so a reply with only "wechatPublic" fills both fields.
        secondaryContact = d.optString("wechatPublicDefault", primaryContact);
        // Cleared first, so parsing a second reply replaces the list instead of appending to it.
        contacts.clear();
        JSONArray arr = d.optJSONArray("contacts");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so the list may be shorter than the array.
            if (o == null) continue;
            AppealContact c = new AppealContact();
            // The same title text goes into both the title and phone fields, and the link into
            // both link and jumpUrl, so readers of either field see it.
            c.title = c.phone = o.optString("title");
            c.link = c.jumpUrl = o.optString("link");
            contacts.add(c);
        }
    }
}
