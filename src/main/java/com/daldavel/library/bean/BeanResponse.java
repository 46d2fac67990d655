package com.daldavel.library.bean;

/**
 * The splash server's answer to a device report.
 */
public class BeanResponse {
}
