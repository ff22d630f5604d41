/* Stand-in for the native decoder library libaacx, which can't be had here: it opens a stream
 * URL and decodes it through FFmpeg (libavformat, libavcodec, libswresample) to interleaved
 * 16-bit stereo at the stream's own sample rate. */
#ifndef AACX_H
#define AACX_H

int aacx_init(void);
int aacx_open(const char *url);
int aacx_close(void);
int aacx_cancel(void);
int aacx_read(unsigned char *buf, int max_frames);
int aacx_rate(void);

#endif
