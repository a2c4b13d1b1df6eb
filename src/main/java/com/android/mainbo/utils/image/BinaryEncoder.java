package com.android.mainbo.utils.image;

/**
 * 二元编码接口
 */
public interface BinaryEncoder extends Decoder {

    /**
     * 二进制数据编码算法
     */
    public byte[] decode(byte[] source) throws DecoderException;

}
