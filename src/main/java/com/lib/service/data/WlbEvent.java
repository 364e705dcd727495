/*
 * A Builder collects parameters in insertion order, and build takes an immutable snapshot of them.
 * One builder can therefore go on to build further events without changing earlier ones. Every
 * parameter setter funnels through put, where null means removal. The alias methods only forward
 * to the setter that owns the key.
 */
package com.lib.service.data;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event: its name ("click", "show", ...) and its string parameters, built with
 * {@link Builder}. Several builder methods are other names of one parameter (page / setPage /
 * setPageName, ...).
 */
public class WlbEvent {

    private final String event;
    private final Map<String, String> params;

    private WlbEvent(String event, Map<String, String> params) {
        this.event = event;
        // The map is copied before it is wrapped, so later builder changes don't reach this event.
        // Any change attempted through getParams throws UnsupportedOperationException.
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    public String getEvent() {
        return event;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints like WlbEvent{click, {page=home, element=btn}}, with parameters in the order they
        // were first set.
        return "WlbEvent{" + event + ", " + params + "}";
    }

    public static class Builder {
        private String event;
        /**
         * A key keeps the place where it was first added; setting it again only changes its value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder(String event) {
            this.event = event;
        }

        private Builder put(String key, String value) {
            // A null value deletes the key. So setPage("home") followed by page(null) leaves no
            // page parameter, never a "null" string.
            if (value != null) {
                params.put(key, value);
            } else {
                params.remove(key);
            }
            return this;
        }

        /**
         * The last name set before build wins over the constructor's.
         */
        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder setCategory(String value) {
            return put("category", value);
        }

        public Builder category(String value) {
            return setCategory(value);
        }

        public Builder setLabel(String value) {
            return put("label", value);
        }

        public Builder label(String value) {
            return setLabel(value);
        }

        public Builder setAction(String value) {
            return put("action", value);
        }

        public Builder action(String value) {
            return setAction(value);
        }

        public Builder setPage(String value) {
            return put("page", value);
        }

        public Builder page(String value) {
            return setPage(value);
        }

        /**
         * setPage, page and setPageName all write the same "page" key, so the last of them called
         * wins.
         */
        public Builder setPageName(String value) {
            return setPage(value);
        }

        public Builder setElement(String value) {
            return put("element", value);
        }

        public Builder element(String value) {
            return setElement(value);
        }

        public Builder setTabType(String value) {
            return put("tabType", value);
        }

        public Builder tabType(String value) {
            return setTabType(value);
        }

        public Builder setStatisticsType(String value) {
            return put("statisticsType", value);
        }

        public Builder statisticsType(String value) {
            return setStatisticsType(value);
        }

        public Builder module(String value) {
            return put("module", value);
        }

        public Builder source(String value) {
            return put("source", value);
        }

        public Builder shortcutId(String value) {
            return put("shortcutId", value);
        }

        public Builder setTarget(String value) {
            return put("target", value);
        }

        public Builder setType(String value) {
            return put("type", value);
        }

        public Builder setSubType(String value) {
            return put("subType", value);
        }

        public Builder setLink(String value) {
            return put("link", value);
        }

        public Builder setPosition(String value) {
            return put("position", value);
        }

        public Builder setValue(String value) {
            return put("value", value);
        }

        public Builder setCode(String value) {
            return put("code", value);
        }

        public Builder setMessage(String value) {
            return put("message", value);
        }

        /**
         * Each call copies the current parameters. Building, changing one value, then building
         * again yields two events that differ only in that value.
         */
        public WlbEvent build() {
            return new WlbEvent(event, params);
        }
    }
}
