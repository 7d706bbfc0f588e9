/*
 * Checks the wire codec of the report messages: encoding goes through toByteArray and decoding
 * goes through ReportBuilder.a(byte[]) into a Report. sampleReport builds one header, one footer
 * and one ScanReport item with two WifiAp devices and one Settings2. The round-trip test reads
 * every kind of value back: strings, negative ints, floats and unset flags. The other tests pin
 * the exact bytes of a zigzag level and show that truncated or incomplete input is refused with
 * com.a.a.h.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class ReportCodecTest {

    private static Report sampleReport() {
        ConnectionInfo header = ConnectionInfo.newBuilder().setCode(7).setSsid("kinder")
                .setBssid("aa:bb:cc:dd:ee:ff").setIpAddress("10.0.0.5").setGateway("10.0.0.1")
                .setDnsServer("10.0.0.2").build();
        AccessPointInfo footer = AccessPointInfo.newBuilder().setDeviceId("dev-1")
                .setUserId("11:22:33:44:55:66").setRegion("2.4GHz").build();
        ScanReport scan = ScanReport.newBuilder()
                .addDevices(WifiAp.newBuilder().setBssid("01:02:03:04:05:06").setLevel(-67).setSsid("教室").build())
                .addDevices(WifiAp.newBuilder().setBssid("01:02:03:04:05:07").setLevel(-90).setSsid("office").build())
                .addNetworks(Settings2.newBuilder().setType(1).setSize(2).setLevel(-3).setLength(4)
                        .setCount(5).setOffset(6).build())
                .setTimeMs(12.5f).setCount(2).setScore(0.75f).build();
        return ReportBuilder.newBuilder().setHeader(header).setFooter(footer).addItem(scan).build();
    }

    @Test
    public void reportEncodesAndParsesBackToTheSameValues() throws Exception {
        byte[] bytes = sampleReport().toByteArray();
        // a(byte[]) is declared on the base builder and returns that base type, so the cast back
        // to ReportBuilder is needed before build() can be called.
        Report back = ((ReportBuilder) ReportBuilder.newBuilder().a(bytes)).build();

        assertEquals(7, back.getHeader().getCode());
        assertEquals("kinder", back.getHeader().getSsid());
        assertEquals("10.0.0.2", back.getHeader().getDnsServer());
        // Flags that sampleReport never sets read as false after the round trip.
        assertFalse(back.getHeader().hasSubnetMaskFlag());
        // The footer's values come back under other getter names than their setters: setDeviceId
        // reads as getName, setUserId as getBssid and setRegion as getBand.
        assertEquals("dev-1", back.getFooter().getName());
        assertEquals("11:22:33:44:55:66", back.getFooter().getBssid());
        assertEquals("2.4GHz", back.getFooter().getBand());
        assertFalse(back.getFooter().hasVendorFlag());

        // items, devices and networks are read as fields directly, and their elements need casts
        // to the concrete message types.
        ScanReport scan = (ScanReport) back.items.get(0);
        WifiAp first = (WifiAp) scan.devices.get(0);
        assertEquals("教室", first.getSsid());
        assertEquals(-67, first.getLevel());
        assertEquals(-90, ((WifiAp) scan.devices.get(1)).getLevel());
        Settings2 settings = (Settings2) scan.networks.get(0);
        assertEquals(-3, settings.getLevel());
        assertEquals(6, settings.getOffset());
        // A delta of 0 works because 12.5 and 0.75 are exact binary fractions, so each float
        // survives its four little-endian bytes unchanged.
        assertEquals(12.5f, scan.getTimeMs(), 0f);
        assertEquals(0.75f, scan.getScore(), 0f);
        assertEquals(2, scan.getCount());
        assertFalse(scan.hasSignalFlag());
        // the same message encodes to the same bytes again
        assertTrue(Arrays.equals(bytes, back.toByteArray()));
    }

    @Test
    public void levelIsWrittenAsZigzagVarint() {
        byte[] bytes = WifiAp.newBuilder().setBssid("").setLevel(-67).setSsid("").build().toByteArray();
        // field 1 "", field 2 zigzag(-67) = 133 = 0x85 0x01, field 3 ""
        assertTrue(Arrays.equals(new byte[] {10, 0, 16, (byte) 0x85, 1, 26, 0}, bytes));
    }

    @Test
    public void brokenInputIsRefused() throws Exception {
        byte[] bytes = sampleReport().toByteArray();
        try {
            // With 3 bytes cut off, the last length-delimited field claims more bytes than remain,
            // so the reader's bounds check throws and a(byte[]) rethrows it as h.
            ReportBuilder.newBuilder().a(Arrays.copyOf(bytes, bytes.length - 3));
            fail("truncated input parsed");
        } catch (com.a.a.h expected) {
        }
        // a SignalMetrics without its required channel
        byte[] noChannel = {21, 0, 0, (byte) 0x80, 63};
        try {
            SignalMetrics.parseFrom(noChannel);
            fail("missing channel accepted");
        } catch (com.a.a.h expected) {
        }
        // Prefixing 8, 3 (tag 1<<3|0, value 3) supplies field 1, and the same float then parses as
        // an rssi of 1.0.
        assertEquals(1.0f, SignalMetrics.parseFrom(new byte[] {8, 3, 21, 0, 0, (byte) 0x80, 63}).getRssi(), 0f);
    }
}
