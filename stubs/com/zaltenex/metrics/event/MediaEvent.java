// Stand-in for the class platform's metrics SDK (outside module, not served here): the names of
// the media metrics. Each leaf's key() is its dotted path (e.g. "media.Status.remote_video.state.value");
// key(id) adds ".id" for per-stream values.
package com.zaltenex.metrics.event;

public final class MediaEvent {
    private MediaEvent() {
    }

    public static final class Rpc {
        private Rpc() {
        }

        public enum enter_request {
            code;

            public String key() {
                return "media.Rpc.enter_request." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum enter_response {
            code, result;

            public String key() {
                return "media.Rpc.enter_response." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum leave_request {
            code, state;

            public String key() {
                return "media.Rpc.leave_request." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum leave_response {
            code, state;

            public String key() {
                return "media.Rpc.leave_response." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }
    }

    public enum Statistics {
        play_volume, volume;

        public String key() {
            return "media.Statistics." + name();
        }

        public String key(String id) {
            return key() + "." + id;
        }

        public static final class flow {
            private flow() {
            }

            public static final class audio {
                private audio() {
                }

                public enum down {
                    bitrate, bytes, kbitrate;

                    public String key() {
                        return "media.Statistics.flow.audio.down." + name();
                    }

                    public String key(String id) {
                        return key() + "." + id;
                    }
                }

                public enum up {
                    bitrate, bytes, kbitrate;

                    public String key() {
                        return "media.Statistics.flow.audio.up." + name();
                    }

                    public String key(String id) {
                        return key() + "." + id;
                    }
                }
            }

            public static final class link {
                private link() {
                }

                public enum down {
                    bitrate, bytes, kbitrate;

                    public String key() {
                        return "media.Statistics.flow.link.down." + name();
                    }

                    public String key(String id) {
                        return key() + "." + id;
                    }
                }

                public enum up {
                    bitrate, bytes, kbitrate;

                    public String key() {
                        return "media.Statistics.flow.link.up." + name();
                    }

                    public String key(String id) {
                        return key() + "." + id;
                    }
                }
            }

            public static final class video {
                private video() {
                }

                public enum down {
                    bitrate, bytes, kbitrate;

                    public String key() {
                        return "media.Statistics.flow.video.down." + name();
                    }

                    public String key(String id) {
                        return key() + "." + id;
                    }
                }

                public enum up {
                    bitrate, bytes, kbitrate;

                    public String key() {
                        return "media.Statistics.flow.video.up." + name();
                    }

                    public String key(String id) {
                        return key() + "." + id;
                    }
                }
            }
        }

        public enum local_audio {
            sample_rate;

            public String key() {
                return "media.Statistics.local_audio." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }

            public enum bitrate {
                encoded, sent;

                public String key() {
                    return "media.Statistics.local_audio.bitrate." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }
        }

        public enum local_video {
            codec, codec_h264, quality_adapt;

            public String key() {
                return "media.Statistics.local_video." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }

            public enum bitrate {
                config, encoded, sent, target;

                public String key() {
                    return "media.Statistics.local_video.bitrate." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }

            public enum framerate {
                config, encoded, output, sent, target;

                public String key() {
                    return "media.Statistics.local_video.framerate." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }
        }

        public enum quality {
            rx, tx;

            public String key() {
                return "media.Statistics.quality." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum remote_audio {
            bitrate, frame_loss_rate, loss_rate, quality, received_bitrate, received_sample_rate, sample_rate;

            public String key() {
                return "media.Statistics.remote_audio." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }

            public enum delay {
                jitter_buffer, network, network_transport, total;

                public String key() {
                    return "media.Statistics.remote_audio.delay." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }

            public enum froze {
                rate, total_time;

                public String key() {
                    return "media.Statistics.remote_audio.froze." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }
        }

        public enum remote_video {
            bitrate, delay, loss_rate, packet_loss_rate, received_bitrate;

            public String key() {
                return "media.Statistics.remote_video." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }

            public enum fps {
                decoder, decoder_output, renderer, renderer_output;

                public String key() {
                    return "media.Statistics.remote_video.fps." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }

            public enum frozen {
                rate, total_time;

                public String key() {
                    return "media.Statistics.remote_video.frozen." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }
        }
    }

    public enum Status {
        audio_enabled, camera_switch, connection_state, connection_status, engine_created, init, join, rear_camera, room_joined, stopped_streams, user_banned, video_enabled, video_preview;

        public String key() {
            return "media.Status." + name();
        }

        public String key(String id) {
            return key() + "." + id;
        }

        public enum local_audio {
            error, reason, state;

            public String key() {
                return "media.Status.local_audio." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum local_video {
            error, reason, state;

            public String key() {
                return "media.Status.local_video." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum platform {
            appid, area, vendor;

            public String key() {
                return "media.Status.platform." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }

        public enum remote_audio {
            first_frame, muted, played, started, stopped, uid;

            public String key() {
                return "media.Status.remote_audio." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }

            public enum state {
                current, elapsed, reason, value;

                public String key() {
                    return "media.Status.remote_audio.state." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }
        }

        public enum remote_video {
            first_frame, muted, played, rotation, started, stopped, uid;

            public String key() {
                return "media.Status.remote_video." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }

            public enum resolution {
                height, width;

                public String key() {
                    return "media.Status.remote_video.resolution." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }

            public enum state {
                current, elapsed, reason, value;

                public String key() {
                    return "media.Status.remote_video.state." + name();
                }

                public String key(String id) {
                    return key() + "." + id;
                }
            }
        }
    }

    public enum Trace {
        connection_lost, token_request, token_requested, token_will_expire;

        public String key() {
            return "media.Trace." + name();
        }

        public String key(String id) {
            return key() + "." + id;
        }

        public enum auth_error {
            sdk_result;

            public String key() {
                return "media.Trace.auth_error." + name();
            }

            public String key(String id) {
                return key() + "." + id;
            }
        }
    }
}
