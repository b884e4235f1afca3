package com.dravolix.aspenclient.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the issues and recovery actions found while loading the config.
 */
public final class ValidationReport {

    private final List<String> issues = new ArrayList<>();

    public void add(String issue) {
        issues.add(issue);
    }

    /**
     * Any entry counts, even an informational one such as an upgrade notice, and makes load()
     * rewrite the file.
     */
    public boolean isClean() {
        return issues.isEmpty();
    }

    public List<String> issues() {
        return Collections.unmodifiableList(issues);
    }
}
