package cn.quataren.npc.rce.qrcode.barcodescanner;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Creates custom decoder implementations.
 */
public interface DecoderFactory
{
    /**
     * Used to create an instance of a Decoder.
     *
     * @param baseHints   The base hints to be used even if creating a new Decoder.
     * @return            The instance of the Decoder.
     */
    public Decoder createDecoder(Map<DecodeHintType, ?> baseHints);
}
