package com.eldetec.game.proguard.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

  /**
   * The sampled grid is 30 modules wide and 33 rows high. sampleGrid shifts odd rows by half a
   * module because MaxiCode rows are offset.
   */
  public static final int MATRIX_WIDTH = 30;
  public static final int MATRIX_HEIGHT = 33;
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  public final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a MaxiCode in an image.
   *
   * @return a {@link Result} representing decoded MaxiCode
   * @throws NotFoundException if a MaxiCode cannot be found
   * @throws ChecksumException if a MaxiCode cannot be decoded
   * @throws FormatException if a MaxiCode cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
    // and can't detect it in an image
    BitMatrix bits = sampleGrid(image.getBlackMatrix());
    DecoderResult decoderResult =
        decoder.decode(bits, hints);
    Result result = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(),
        NO_POINTS,
        BarcodeFormat.MAXICODE);
    // ERRORS_CORRECTED is always attached; the EC level is added only when the decoder supplied
    // one.
    result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. This is a specialized method that works exceptionally fast in this special
   * case.
   */
  public static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {

    int[] enclosingRectangle = image.getEnclosingRectangle();
    // With no enclosing rectangle there is nothing to sample, so this is reported as not found.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
    for (int y = 0; y < MATRIX_HEIGHT; y++) {
      // Samples the centre of each row band. With height 330, row 5 gives (5*330+165)/33 = 55. The
      // min keeps the last row inside the rectangle.
      int iy = top + Math.min((y * height + height / 2) / MATRIX_HEIGHT, height - 1);
      for (int x = 0; x < MATRIX_WIDTH; x++) {
        // The formula below can walk off the image if left + width = the right boundary. So cap it.
        int ix = left +
            Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH, width - 1);
        if (image.get(ix, iy)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

}
