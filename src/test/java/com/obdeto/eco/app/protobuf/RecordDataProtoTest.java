/*
 * Checks the generated RecordData protobuf classes. A FingerSample must encode to exact bytes of
 * the standard wire format. A RecordData with a nested AssessedData and sample must parse back
 * from its bytes with every set field intact.
 */
package com.obdeto.eco.app.protobuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obdeto.eco.app.protobuf.RecordDataProto.RecordData;

import org.junit.Test;

public class RecordDataProtoTest {
    @Test
    public void samplesAndRecordsUseTheProtobufWireFormat() throws Exception {
        RecordData.AssessedData.FingerSample sample = RecordData.AssessedData.FingerSample.newBuilder()
                .setOne(1).setTwo(300).build();
        // 300 is above 127, so its varint takes more than one byte. This checks the multi-byte
        // encoding as well as the one-byte value 1.
        assertArrayEquals(new byte[]{0x08, 0x01, 0x10, (byte) 0xAC, 0x02}, sample.toByteArray());

        RecordData record = RecordData.newBuilder().setUserid("u1").setCtype(3)
                .addAdatalist(RecordData.AssessedData.newBuilder().setItemid("i1").setItemtype(2).addSamples(sample))
                .build();
        RecordData back = RecordData.parseFrom(record.toByteArray());
        assertEquals("u1", back.getUserid());
        assertEquals(3, back.getCtype());
        assertEquals("i1", back.getAdatalist(0).getItemid());
        assertEquals(2, back.getAdatalist(0).getItemtype());
        assertEquals(300, back.getAdatalist(0).getSamples(0).getTwo());
    }
}
