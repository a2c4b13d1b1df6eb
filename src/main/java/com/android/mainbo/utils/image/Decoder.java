package com.android.mainbo.utils.image;

/**
 * 解码接口
 */
public interface Decoder {

    /**
     * 解码算法
     */
    public Object decode(Object source) throws DecoderException;

}
