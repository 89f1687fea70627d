/*
 * Pairs a resource lookup result code with its payload bytes and derives a Chinese message from
 * the code in the constructor.
 */
package com.zaltenex.ebook;

public class GetResResp {

    /** 正常 */
    public static final int Success = 0;
    /** 不存在 */
    public static final int ResourceNotExist = 1;
    /** 解压失败 */
    public static final int UnzipError = 2;
    /** 解密失败 */
    public static final int DecryptError = 3;
    /** 资源损坏 */
    public static final int MD5Error = 4;
    /** 未知错误 */
    public static final int UnknowError = 999;

    public int respCode;
    public String respMsg;
    public byte[] data;

    public GetResResp(int code, byte[] data) {
        this.respCode = code;
        this.respMsg = getRespMsgByCode(code);
        this.data = data;
    }

    /**
     * Codes without a case, including UnknowError 999, get the fallback text with the number
     * appended, for example 未知返回码:999.
     */
    private String getRespMsgByCode(int code) {
        switch (code) {
            case Success:
                return "资源获取成功";
            case ResourceNotExist:
                return "资源不存在";
            case UnzipError:
                return "资源解压失败";
            case DecryptError:
                return "资源解密失败";
            case MD5Error:
                return "资源损坏";
        }
        return "未知返回码:" + code;
    }
}
