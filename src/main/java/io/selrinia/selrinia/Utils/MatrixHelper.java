/*
 * Builds a 3x3 affine matrix from the rotation of a Quad's LL-to-LR edge, with the translation set
 * to the Quad's LL corner. transform gets the angle from getRotAngle, uses exact coefficients for
 * multiples of 90 degrees and linear formulas within each 45-degree band otherwise, and logs every
 * entry. getDiffAngle is a separate helper that measures how far an angle lies from the nearest
 * multiple of 90 degrees.
 */
package io.selrinia.selrinia.Utils;

import io.selrinia.selrinia.Canvas.Quad;

public class MatrixHelper {

  /*
  * MATRIX HELPER
  * Builds the 3x3 transformation matrix for vector [vx, vy, 1]:
  * float[] matrix = {
  * 0  1  2
  * 3  4  5
  * 6  7  8
  * }
  *
  * vx = matrix[0] * vx + matrix[1] * vy + matrix[2] * 1
  * vy = matrix[3] * vx + matrix[4] * vy + matrix[5] * 1
  *
  * matrix[2] and matrix[5] hold the LL point of the quad,
  * the last row is always 0, 0, 1.
  */

  public static double getRotAngle(Quad quad) {

    // Angle of the edge from LL to LR, with y negated. For example, LR = LL + (0, -10) gives
    // atan2(10, 0) = 90 degrees. Results lie in [-180, 180].
    float rotXCoord = quad.lr().x - quad.ll().x;
    float rotYCoord = quad.lr().y - quad.ll().y;

    return Math.toDegrees(Math.atan2(-rotYCoord, rotXCoord));
  }

  /**
   * Folds the angle into [0, 45], the distance to the nearest multiple of 90 degrees. For example,
   * 30 and 60 both give 30, and -150 is shifted to -60 and gives 45 - |-60 + 45| = 30. Angles
   * outside [-180, 180] give 0.
   */
  public static float getDiffAngle(float rotAng) {
    float retAngle = 0f;
    if (0 >= rotAng && rotAng >= -90) {
      retAngle = 45 - Math.abs((rotAng + 45));
    } else if (-90 >= rotAng && rotAng >= -180) {
      rotAng += 90;
      retAngle = 45 - Math.abs((rotAng + 45));
    } else if (0 <= rotAng && rotAng <= 90) {
      retAngle = 45 - Math.abs((rotAng - 45));
    } else if (90 <= rotAng && rotAng <= 180) {
      rotAng -= 90;
      retAngle = 45 - Math.abs((rotAng - 45));
    }
    return retAngle;
  }

  /**
   * The exact branches need exact equality with 0, 90, -90, 180 or -180, so an angle such as
   * 89.9999 takes the 45-to-90 formula instead.
   */
  public static float[] transform(Quad quad) {

    float matrix[] = new float[9];
    double rotAng = getRotAngle(quad);
    float coef0  = 0f;
    float coef1  = 0f;
    float coef2  = 0f;
    float coef4  = 0f;

    L.d("rotAng: " + rotAng);
    // simple cases:
    if (rotAng == 0 || -rotAng == 0) {
      coef0 = 1f;
      coef1 = 0f;
      coef2 = 0f;
      coef4 = 1f;

    } else if (rotAng == 90) {
      coef0 = 0f;
      coef1 = 1f;
      coef2 = -1f;
      coef4 = 0f;

    } else if (rotAng == 180 || rotAng == -180) {
      coef0 = -1f;
      coef1 = 0f;
      coef2 = 0f;
      coef4 = -1f;

    } else if (rotAng == -90) {
      coef0 = 0f;
      coef1 = -1f;
      coef2 = 1f;
      coef4 = 0f;

    } else if (rotAng > 0 && rotAng < 45) {
      // At 30 degrees: coef1 = 0.0156 * 30 + 0.0224 = 0.4904 and coef0 = -0.0073 * 30 + 1.0651 =
      // 0.8461, giving rows [0.8461, 0.4904, ll.x] and [-0.4904, 0.8461, ll.y].
      coef1 = -((float) (-0.0156f * rotAng) - 0.0224f);
      coef0 = (float) (-0.0073 * rotAng) + 1.0651f;
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng >= 45 && rotAng < 90) {
      coef1 = -((float) (-0.0066f * rotAng) - 0.4599f);
      coef0 = (float) (-0.0159 * rotAng) + 1.4508f;
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng > 90 && rotAng < 135) {
      coef0 = (float) (-0.0156 * rotAng) + 1.3800f;
      coef1 = -((float) (0.0073 * rotAng) - 1.7190f);
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng >= 135 && rotAng < 180) {
      coef0 = (float) (-0.0066 * rotAng) + 0.1342f;
      coef1 = (float) (-0.0159 * rotAng) + 2.8850f;
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng > -180 && rotAng <= -135) {
      coef0 = (float) (0.0066 * rotAng) + 0.1342f;
      coef1 = (float) (-0.0159 * rotAng) - 2.8850f;
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng > -135 && rotAng < -90) {
      coef0 = (float) (0.0156 * rotAng) + 1.3800f;
      coef1 = (float) (-0.0073 * rotAng) - 1.7190f;
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng >= -45 && rotAng < 0) {
      coef0 = (float) (0.0073 * rotAng) + 1.0651f;
      coef1 = (float) (0.0156f * rotAng) - 0.0224f;
      coef2 = -coef1;
      coef4 = coef0;

    } else if (rotAng > -90 && rotAng < -45) {
      coef1 = (float) (0.0066f * rotAng) - 0.4599f;
      coef0 = (float) (0.0159 * rotAng) + 1.4508f;
      coef2 = -coef1;
      coef4 = coef0;
    }

    matrix[0] = coef0;
    matrix[1] = coef1;
    matrix[2] = (quad.ll().x);

    // coef2 goes into row two, column one, while the translation column holds LL. Every banded
    // case sets coef2 = -coef1 and coef4 = coef0.
    matrix[3] = coef2;
    matrix[4] = coef4;
    matrix[5] = (quad.ll().y);

    matrix[6] = 0f;
    matrix[7] = 0f;
    matrix[8] = 1f;

    L.d("matrix[0]: " + matrix[0]);
    L.d("matrix[1]: " + matrix[1]);
    L.d("matrix[2]: " + matrix[2]);

    L.d("matrix[3]: " + matrix[3]);
    L.d("matrix[4]: " + matrix[4]);
    L.d("matrix[5]: " + matrix[5]);

    L.d("matrix[6]: " + matrix[6]);
    L.d("matrix[7]: " + matrix[7]);
    L.d("matrix[8]: " + matrix[8]);

    return matrix;
  }
}
