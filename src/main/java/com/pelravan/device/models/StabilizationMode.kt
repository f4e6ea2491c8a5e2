/*
 * Names two stabilization kinds: optical and video.
 */
package com.pelravan.device.models

enum class StabilizationMode{
    Optical,
    Video,
}
