/*
 * Response that adds one ranking string to the shared status fields.
 */
package com.ralnevan.data;

public class RankingInfo extends ResponseInfo {
    public String ranking = null;
}
