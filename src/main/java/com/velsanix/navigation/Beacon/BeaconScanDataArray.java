/*
 * FlatBuffers helpers for a table of beacon scans. Build the item vector first, then the table,
 * then finish the buffer on the table's offset.
 */
package com.velsanix.navigation.Beacon;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * One batch of beacon scans: time (id 0), sensor type (id 1) and the BeaconScanData items (id 2).
 */
public final class BeaconScanDataArray extends Table {
  public static int createBeaconScanDataArray(FlatBufferBuilder builder,
      long time,
      int type,
      int itemOffset) {
    // The 8-byte time is added before the 4-byte fields so the builder packs them with less
    // padding. The order of the add calls does not change the field ids.
    builder.startObject(3);
    BeaconScanDataArray.addTime(builder, time);
    BeaconScanDataArray.addItem(builder, itemOffset);
    BeaconScanDataArray.addType(builder, type);
    return BeaconScanDataArray.endBeaconScanDataArray(builder);
  }

  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(0, time, 0); }
  public static void addType(FlatBufferBuilder builder, int type) { builder.addInt(1, type, 0); }
  public static void addItem(FlatBufferBuilder builder, int itemOffset) { builder.addOffset(2, itemOffset, 0); }
  /**
   * Offsets are pushed from last to first because the builder writes backwards, so the finished
   * vector reads in the array's own order.
   */
  public static int createItemVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endBeaconScanDataArray(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishBeaconScanDataArrayBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
