/*
 * FlatBuffers helpers for a batch of sensor samples. Build the SensorData tables, pass their
 * offsets to createItemVector, then call createSensorDataArray, then finish the buffer on its
 * offset.
 */
package com.velsanix.navigation.Sensors;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * One batch of samples of a sensor: time (id 0), sensor type (id 1) and the SensorData items (id 2).
 */
public final class SensorDataArray extends Table {
  public static int createSensorDataArray(FlatBufferBuilder builder,
      long time,
      int type,
      int itemOffset) {
    // The long time goes in before the 4-byte fields so the builder needs less alignment padding.
    builder.startObject(3);
    SensorDataArray.addTime(builder, time);
    SensorDataArray.addItem(builder, itemOffset);
    SensorDataArray.addType(builder, type);
    return SensorDataArray.endSensorDataArray(builder);
  }

  /**
   * A field equal to its default of 0 is left out of the buffer and reads back as 0.
   */
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(0, time, 0); }
  public static void addType(FlatBufferBuilder builder, int type) { builder.addInt(1, type, 0); }
  public static void addItem(FlatBufferBuilder builder, int itemOffset) { builder.addOffset(2, itemOffset, 0); }
  /**
   * The loop runs in reverse because the builder fills from the end. The value 4 is both the
   * element size and the alignment of the offsets.
   */
  public static int createItemVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endSensorDataArray(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishSensorDataArrayBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
