package com.alsalio.utils;

/**
 * Used for Facebook utils
 *
 */
public class FBUtils {

}
