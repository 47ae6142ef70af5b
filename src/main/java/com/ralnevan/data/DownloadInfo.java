/*
 * Response holder that adds one raw data string to the ResponseInfo fields.
 */
package com.ralnevan.data;

public class DownloadInfo extends ResponseInfo{

    public String data = null;
}
