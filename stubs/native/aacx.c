/* Stand-in for the native decoder library libaacx (see aacx.h): FFmpeg does the work. */
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libavutil/opt.h>
#include "aacx.h"

static AVFormatContext *fmt;
static AVCodecContext *dec;
static SwrContext *swr;
static AVPacket *pkt;
static AVFrame *frame;
static int audio_index = -1;
static volatile int cancelled;
/* Converted frames that did not fit into the caller's buffer, handed out on the next read. */
static uint8_t *pending;
static int pending_size, pending_frames, pending_offset;

static int interrupt_cb(void *opaque) {
  return cancelled;
}

int aacx_init(void) {
  return avformat_network_init();
}

int aacx_close(void) {
  if (dec) avcodec_free_context(&dec);
  if (fmt) avformat_close_input(&fmt);
  if (swr) swr_free(&swr);
  if (pkt) av_packet_free(&pkt);
  if (frame) av_frame_free(&frame);
  av_freep(&pending);
  pending_size = pending_frames = pending_offset = 0;
  audio_index = -1;
  return 0;
}

int aacx_cancel(void) {
  cancelled = 1;
  return 0;
}

/* 0 when the URL is open with a decoder ready, else non-zero. */
int aacx_open(const char *url) {
  const AVCodec *codec = NULL;
  AVDictionary *options = NULL;
  AVChannelLayout in_layout, out_layout = (AVChannelLayout)AV_CHANNEL_LAYOUT_STEREO;
  int ret;

  aacx_close();
  cancelled = 0;
  fmt = avformat_alloc_context();
  if (!fmt) return -1;
  fmt->interrupt_callback.callback = interrupt_cb;
  /* Reads and connects give up after 15 s without data (microseconds). */
  av_dict_set(&options, "rw_timeout", "15000000", 0);
  ret = avformat_open_input(&fmt, url, NULL, &options);
  av_dict_free(&options);
  if (ret < 0) return ret;
  if ((ret = avformat_find_stream_info(fmt, NULL)) < 0) return ret;
  audio_index = av_find_best_stream(fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0);
  if (audio_index < 0) return audio_index;
  dec = avcodec_alloc_context3(codec);
  if (!dec) return -1;
  avcodec_parameters_to_context(dec, fmt->streams[audio_index]->codecpar);
  if ((ret = avcodec_open2(dec, codec, NULL)) < 0) return ret;
  if (dec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
    av_channel_layout_default(&in_layout, dec->ch_layout.nb_channels);
  else
    av_channel_layout_copy(&in_layout, &dec->ch_layout);
  ret = swr_alloc_set_opts2(&swr, &out_layout, AV_SAMPLE_FMT_S16, dec->sample_rate,
                            &in_layout, dec->sample_fmt, dec->sample_rate, 0, NULL);
  av_channel_layout_uninit(&in_layout);
  if (ret < 0 || (ret = swr_init(swr)) < 0) return ret;
  pkt = av_packet_alloc();
  frame = av_frame_alloc();
  return (pkt && frame) ? 0 : -1;
}

int aacx_rate(void) {
  return dec ? dec->sample_rate : -1;
}

/* Copies pending frames into buf; returns how many. */
static int take_pending(unsigned char *buf, int max_frames) {
  int n = pending_frames - pending_offset;
  if (n > max_frames) n = max_frames;
  memcpy(buf, pending + pending_offset * 4, n * 4);
  pending_offset += n;
  return n;
}

/* Decodes until some audio is ready; returns 4-byte frames written, negative when the stream
 * ends, drops or is cancelled. */
int aacx_read(unsigned char *buf, int max_frames) {
  int ret;
  if (!dec) return -1;
  while (pending_offset >= pending_frames) {
    ret = avcodec_receive_frame(dec, frame);
    if (ret == AVERROR(EAGAIN)) {
      do {
        av_packet_unref(pkt);
        if ((ret = av_read_frame(fmt, pkt)) < 0) return ret;
      } while (pkt->stream_index != audio_index);
      ret = avcodec_send_packet(dec, pkt);
      av_packet_unref(pkt);
      if (ret < 0 && ret != AVERROR_INVALIDDATA) return ret;
      continue;
    }
    if (ret < 0) return ret;
    int out = swr_get_out_samples(swr, frame->nb_samples);
    if (out * 4 > pending_size) {
      av_freep(&pending);
      pending_size = out * 4;
      pending = av_malloc(pending_size);
      if (!pending) return -1;
    }
    ret = swr_convert(swr, &pending, out, (const uint8_t **)frame->extended_data, frame->nb_samples);
    av_frame_unref(frame);
    if (ret < 0) return ret;
    pending_frames = ret;
    pending_offset = 0;
  }
  return take_pending(buf, max_frames);
}
