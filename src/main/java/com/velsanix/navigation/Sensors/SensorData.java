/*
 * FlatBuffers helpers for one sensor sample table: call startSensorData, then the add methods,
 * then endSensorData. Build the value table before starting, because nested objects cannot be
 * built while another object is open.
 */
package com.velsanix.navigation.Sensors;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * One sensor sample: time (id 0) and its Vector3 value table (id 1).
 */
public final class SensorData extends Table {
  public static void startSensorData(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(0, time, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static int endSensorData(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
