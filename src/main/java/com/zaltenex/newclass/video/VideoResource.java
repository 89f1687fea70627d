/*
 * Describes a playable video: a name, an id, an optional direct url and a map from definition
 * level to a labelled Definition. getPlayableUrl chooses what to play: the direct url first, then
 * the level stored in CommonPreferences, then levels 1, 2 and 3, each read through
 * getDefinitionName. findDefinitionKey maps a label back to its level, and hasDefinitions reports
 * whether any of levels 1 to 3 has a label.
 */
package com.zaltenex.newclass.video;

import android.text.TextUtils;

import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.video.definition.Definition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoResource implements Serializable {
    protected String name;
    protected long id;
    protected String url;
    protected HashMap<Integer, Definition> definitions = new HashMap<>();


    public VideoResource() {

    }

    public void addDefinition(Definition definition) {
        // Keyed by level, so adding a second definition with the same level replaces the first.
        this.definitions.put(definition.getLevel(), definition);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayableUrl() {
        // A non-empty direct url wins over every definition and over the stored preference.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // The preference is read on every call, so a changed setting applies to the next lookup.
        int definition = CommonPreferences.getInstance().getVideoDefinition();
        if (!TextUtils.isEmpty(getDefinitionName(definition))) {
            return getDefinitionName(definition);
        }
        // fall back to levels 1, 2, 3 in that order
        if (!TextUtils.isEmpty(getDefinitionName(1))) {
            return getDefinitionName(1);
        }
        if (!TextUtils.isEmpty(getDefinitionName(2))) {
            return getDefinitionName(2);
        }
        if (!TextUtils.isEmpty(getDefinitionName(3))) {
            return getDefinitionName(3);
        }

        return null;
    }

    public String getDefinitionName(int definition) {
        // A level that is missing from the map, or mapped to null, yields null.
        if (definitions.get(definition) == null) {
            return null;
        }
        return definitions.get(definition) != null ? definitions.get(definition).getLabel() : null;
    }

    public int findDefinitionKey(String definitionName) {
        // HashMap iteration order is unspecified, so if two levels share a label, which key is
        // returned is not fixed.
        for (Map.Entry<Integer, Definition> d : definitions.entrySet()) {
            String name = d.getValue().getLabel();
            int key = d.getKey();
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(definitionName)) {
                    return key;
                }
            }
        }
        // -1 means no level carries this label. This includes a null or empty search label,
        // because empty labels are skipped.
        return -1;
    }

    public boolean hasDefinitions() {
        // Only levels 1 to 3 count; a definition stored under any other level leaves this false.
        if (!TextUtils.isEmpty(getDefinitionName(1))
                || !TextUtils.isEmpty(getDefinitionName(2))
                || !TextUtils.isEmpty(getDefinitionName(3))) {
            return true;
        }
        return false;
    }
}
