// Stand-in for jaygoo's Mp3Converter (jaygoo.library.converter, not served by Maven Central; it
// wraps the native LAME): converts the 16-bit PCM of a WAV file to MP3 with de.sciss:jump3r, a
// pure-Java LAME, in the format given to init.
package jaygoo.library.converter;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp3Converter {
    private static int inSampleRate = 44100;
    private static int channels = 2;
    private static int vbrMode;
    private static int outSampleRate = 44100;
    private static int bitRate = 128;
    private static int quality = 5;

    /**
     * The format of the following conversions: the input's sample rate and channels (the PCM is
     * read as that many interleaved channels), mode 0 constant bit rate or a LAME VBR mode (1-4),
     * the output's sample rate, its bit rate in kbps (LAME takes the nearest one) and the quality
     * (0 best to 9 fastest).
     */
    public static synchronized void init(int inSampleRate, int channel, int mode, int outSampleRate, int outBitRate,
            int quality) {
        Mp3Converter.inSampleRate = inSampleRate;
        Mp3Converter.channels = channel;
        Mp3Converter.vbrMode = mode;
        Mp3Converter.outSampleRate = outSampleRate;
        Mp3Converter.bitRate = outBitRate;
        Mp3Converter.quality = quality;
    }

    /** Writes the MP3 of the WAV file; writes nothing when the file cannot be read or encoded. */
    public static synchronized void convertMp3(String wavPath, String mp3Path) {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Common common = new Common();
        Interface intf = new Interface();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        LameGlobalFlags gfp = lame.lame_init();
        gfp.num_channels = channels;
        gfp.in_samplerate = inSampleRate;
        gfp.out_samplerate = outSampleRate;
        gfp.VBR = VbrMode.values()[vbrMode];
        gfp.brate = bitRate;
        gfp.quality = quality;
        gfp.bWriteVbrTag = false;
        id3.id3tag_init(gfp);
        gfp.write_id3tag_automatic = false;
        if (lame.lame_init_params(gfp) < 0) {
            return;
        }
        int frames = 4608;
        int[][] pcm = new int[2][frames];
        byte[] mp3 = new byte[frames * 5 / 4 + 7200];
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wavPath)));
                OutputStream out = new FileOutputStream(mp3Path)) {
            skipToData(in);
            boolean end = false;
            while (!end) {
                int n = 0;
                for (; n < frames && !end; n++) {
                    for (int ch = 0; ch < channels; ch++) {
                        int lo = in.read();
                        int hi = in.read();
                        if (hi < 0) {
                            end = true;
                            break;
                        }
                        pcm[Math.min(ch, 1)][n] = (short) ((hi << 8) | lo) << 16;
                    }
                }
                if (end) {
                    n--;
                }
                if (n > 0) {
                    int[] right = channels == 1 ? pcm[0] : pcm[1];
                    out.write(mp3, 0, lame.lame_encode_buffer_int(gfp, pcm[0], right, n, mp3, 0, mp3.length));
                }
            }
            out.write(mp3, 0, lame.lame_encode_flush(gfp, mp3, 0, mp3.length));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lame.lame_close(gfp);
        }
    }

    /** Moves the stream to the start of the WAV file's "data" chunk. */
    private static void skipToData(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        if (!"RIFF".equals(new String(id, "US-ASCII"))) {
            throw new IOException("not a WAV file");
        }
        in.readFully(new byte[8]);
        while (true) {
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            if ("data".equals(new String(id, "US-ASCII"))) {
                return;
            }
            if (skip(in, size + (size & 1)) < 0) {
                throw new EOFException("no data chunk");
            }
        }
    }

    private static long skip(InputStream in, long n) throws IOException {
        for (long left = n; left > 0; left--) {
            if (in.read() < 0) {
                return -1;
            }
        }
        return n;
    }
}
