/*
 * String constants for the MIME types of legacy binary and Open XML office documents, plus PDF.
 */
package com.welrovel.todolist.utils;

public class MimeTypes {

    public static final String MIME_WORD = "application/msword";

    public static final String MIME_WORDX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    /**
     * Unlike the others, this value holds two MIME types separated by a space.
     */
    public static final String MIME_EXCEL = "application/vnd.ms-excel application/x-excel";

    public static final String MIME_EXCELX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    public static final String MIME_PPT = "application/vnd.ms-powerpoint";

    public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    public static final String MIME_PDF = "application/pdf";

}
