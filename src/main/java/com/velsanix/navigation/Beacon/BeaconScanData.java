/*
 * Reads and writes one beacon scan record as a FlatBuffers table holding a timestamp, a count, a
 * MAC string and an RSSI. A reader binds to a little-endian buffer through
 * getRootAsBeaconScanData, and each getter looks up its own slot, returning 0 or null when nothing
 * was stored. A writer builds the MAC string first, then calls createBeaconScanData or the start,
 * add and end methods on the same builder.
 */
package com.velsanix.navigation.Beacon;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A beacon scan data.
 */
public final class BeaconScanData extends Table {
  public static BeaconScanData getRootAsBeaconScanData(ByteBuffer _bb) { return getRootAsBeaconScanData(_bb, new BeaconScanData()); }
  /**
   * Reads the 32-bit root offset at the buffer's position and adds that position to find the
   * table. It also sets the caller's buffer to little-endian, which every later read depends on.
   * Passing obj reuses one accessor.
   */
  public static BeaconScanData getRootAsBeaconScanData(ByteBuffer _bb, BeaconScanData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public BeaconScanData __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public long time() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  public int count() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String mac() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer macAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public int rssi() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  /**
   * macOffset must come from a string already built on this builder, because the builder refuses
   * to create strings while an object is open. The 8-byte time goes in first, so the 4-byte fields
   * need less padding.
   */
  public static int createBeaconScanData(FlatBufferBuilder builder,
      long time,
      int count,
      int macOffset,
      int rssi) {
    builder.startObject(4);
    BeaconScanData.addTime(builder, time);
    BeaconScanData.addRssi(builder, rssi);
    BeaconScanData.addMac(builder, macOffset);
    BeaconScanData.addCount(builder, count);
    return BeaconScanData.endBeaconScanData(builder);
  }

  public static void startBeaconScanData(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(0, time, 0); }
  public static void addCount(FlatBufferBuilder builder, int count) { builder.addInt(1, count, 0); }
  public static void addMac(FlatBufferBuilder builder, int macOffset) { builder.addOffset(2, macOffset, 0); }
  public static void addRssi(FlatBufferBuilder builder, int rssi) { builder.addInt(3, rssi, 0); }
  public static int endBeaconScanData(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
