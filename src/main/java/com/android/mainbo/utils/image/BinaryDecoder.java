package com.android.mainbo.utils.image;

/**
 * 二元解码接口
 */
public interface BinaryDecoder extends Decoder {

    /**
     * 二元数据解码算法
     */
    public byte[] decode(byte[] source) throws DecoderException;

}
