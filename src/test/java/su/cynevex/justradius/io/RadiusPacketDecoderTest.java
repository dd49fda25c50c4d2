/*
 * Feeds raw packet bytes straight to RadiusPacketDecoder, with no network, and checks what it
 * returns. A header-only packet with a code the server does not serve decodes to null. A Microsoft
 * sub-attribute of 200 bytes keeps its full length.
 */
package su.cynevex.justradius.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static su.cynevex.justradius.TestNas.concat;
import static su.cynevex.justradius.TestNas.ms;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

import su.cynevex.justradius.Configuration;
import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.dictionary.loader.impl.TestAttributeTypeLoader;
import su.cynevex.justradius.packet.RadiusPacket;

public class RadiusPacketDecoderTest {

    @Test
    public void packetOfAnUnservedCodeDecodesToNothing() {
        // Status-Server (12), header only
        IoBuffer buffer = IoBuffer.wrap(concat(new byte[] {12, 1, 0, 20}, new byte[16]));
        // A context from an empty Configuration, without build(), is enough to reach the code
        // check.
        assertNull(new RadiusPacketDecoder().decode(new RadiusServerContext(new Configuration()), buffer));
    }

    @Test
    public void vendorSubAttributeLongerThan127BytesIsDecoded() {
        RadiusServerContext ctx = new RadiusServerContext(new Configuration()
                .addAttributeTypeLoader(new TestAttributeTypeLoader())).build();
        // Length 228 = 20 header + 2 outer header + 4 vendor id + 2 sub-header + 200. The
        // sub-length 202 and outer length 208 are both above 127, so they are negative as signed
        // Java bytes.
        IoBuffer buffer = IoBuffer.wrap(concat(new byte[] {1, 1, 0, (byte) 228}, new byte[16], ms(11, new byte[200])));
        RadiusPacket packet = new RadiusPacketDecoder().decode(ctx, buffer);
        // All 200 bytes must survive, so the length bytes have to be read as unsigned.
        assertEquals(200, packet.getAttribute("MS-CHAP-Challenge").getValue().getByteValue().length);
    }
}
