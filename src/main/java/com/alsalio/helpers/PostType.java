/*
 * Lists three kinds of post: default, list and expired.
 */
package com.alsalio.helpers;

public enum PostType {
    DEFAULT,
    LIST,
    EXPIRED;

}
