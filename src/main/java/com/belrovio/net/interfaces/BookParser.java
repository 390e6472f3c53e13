/*
 * Contract for reading RECORD objects from an input stream; parse errors propagate as exceptions.
 */
package com.belrovio.net.interfaces;

import com.belrovio.net.bean.RECORD;

import java.io.InputStream;
import java.util.List;

/**
 * 文件名：BookParser.java
 *
 */
public interface BookParser {

    List<RECORD> parse(InputStream inputStream) throws Exception;
}
