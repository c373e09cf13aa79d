package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client SDK: the callback of {@link JPushInterface#setAliasAndTags}.
 * code 0 means the alias/tags were set.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
