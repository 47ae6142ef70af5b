/*
 * Status fields shared by the response types that extend this class.
 */
package com.ralnevan.data;

public class ResponseInfo {
    public int success = 0;
    public int error_code = 0;
    public String info = "";
    public String info_code = "";
}
