package com.telvario.emtmf.jni;

/**
 * 文件内容的一条记录，由getFileContentByStruct返回
 */
public class FileEntity {
}
