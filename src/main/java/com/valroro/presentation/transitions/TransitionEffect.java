/*
 * Runs a timed slide transition between two bitmaps on OpenGL ES 2.0, and is the base class whose
 * factory returns one subclass per EffectType. setBitmaps and configure store the inputs, start
 * records the start time, and setViewport compiles the shared shader program, looks up its
 * uniforms and attributes, uploads both bitmaps and draws the first one. Each frame, draw clears
 * the screen and calls update, which turns elapsed time into progress and hands it to onStep for
 * the subclass to draw. One frame after progress reaches 1, update draws the second bitmap full
 * screen and deletes every GL object, after which draw only clears. The matrix and vector helpers
 * work on 16-float arrays in the column order that glUniformMatrix4fv expects with transpose
 * false.
 */
package com.valroro.presentation.transitions;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TransitionEffect
{
  /**
   * Public static switch read outside this class.
   */
  public static boolean enabled = true;
  /**
   * Depth at which the quad is placed through the origin uniform; the perspective camera looks
   * down negative z with its near plane at 0.1, so z = -1 lies in front of it.
   */
  protected static int originZ = -1;
  /**
   * Byte size of a float, used for buffer sizes, vertex stride and attribute offsets.
   */
  protected static int floatSize = 4;
  /**
   * Each vertex record is x, y, z, s, t and alpha, so the stride is 6 * 4 = 24 bytes.
   */
  protected static int floatsPerVertex = 6;
  /**
   * Outgoing slide; textures[0] is loaded from it only when it is non-null.
   */
  Bitmap firstBitmap;
  Bitmap secondBitmap;
  private int program;
  /**
   * Elapsed milliseconds divided by duration, written by update; it is not clamped and can pass 1
   * on the final step.
   */
  float progress;
  /**
   * In milliseconds, because update divides a currentTimeMillis difference by it.
   */
  float duration;
  long startTime;
  long lastTime;
  /**
   * Stored by configure for subclasses.
   */
  int direction;
  /**
   * Identity matrix built in setViewport; rotationMatrix is derived from it and sent to the
   * rotation uniform.
   */
  Matrix4 baseMatrix;
  Matrix4 rotationMatrix;
  int vertexShader;
  int fragmentShader;
  
  /**
   * Factory keys for createEffect; kEffectCount marks the end and has no effect of its own.
   */
  public static enum EffectType
  {
    kFlashEffect, kDissolveEffect, kBlindsEffect, kRippleEffect, kHoneycombEffect, kGlitterEffect, kVortexEffect, kShredEffect, kFerrisWheelEffect, kRandomBarsEffect, kRandomBarsAnimationEffect, kStripsEffect, kFadeEffect, kEffectCount;
    
    private EffectType() {}
  }
  



  /**
   * Holds a 4x4 matrix as 16 floats; the GL upload calls read it column by column, so
   * values[12..14] hold the translation.
   */
  protected class Matrix4
  {
    float[] values = new float[16];
    
    protected Matrix4() {}
  }
  


  /**
   * Ordinals index attributeLocations; kAttributeCount sizes that array at 3.
   */
  protected static enum AttributeLocation
  {
    kAttributePosition, kAttributeTexture, kAttributeAlpha, kAttributeCount;
    
    private AttributeLocation() {}
  }
  


  /**
   * Ordinals index uniformLocations; kUniformCount sizes that array at 7, and kUniformTexture gets
   * no lookup, so the sampler keeps GL's default of texture unit 0.
   */
  protected static enum UniformLocation
  {
    kUniformModelView, kUniformTexture, kUniformBrightness, kUniformAspect, kUniformOrigin, kUniformRotation, kUniformAlpha, kUniformCount;
    
    private UniformLocation() {}
  }
  


  protected final String vertexShaderSource = "precision mediump float;precision lowp int;uniform float aspect;uniform mat4 modelView;uniform mat4 rotation;uniform vec4 origin;attribute highp vec4 vertexCoords;attribute vec2 vertexTexture;attribute float vertexAlpha;varying vec2 v_texCoord;varying float v_texAlpha;void main(void){    v_texAlpha = vertexAlpha;    v_texCoord = vertexTexture;    vec4 coords = vec4(-vertexCoords.x, vertexCoords.y / aspect, vertexCoords.z, 1.0);    vec4 position = (rotation * coords) + origin;    gl_Position = modelView * position;}";
  
  protected final String fragmentShaderSource = "precision mediump float;precision lowp int;uniform sampler2D u_map;uniform float brightness;uniform float alpha;varying vec2 v_texCoord;varying float v_texAlpha;varying lowp vec4 colorOut;void main(void){    vec4 fColor = v_texAlpha * texture2D(u_map, v_texCoord);    fColor.a =  fColor.a * alpha;    gl_FragColor = fColor + vec4(brightness * fColor.a);}";
  




  /**
   * Set to false on creation.
   */
  protected boolean texturesReady = false;
  
  /**
   * While false, drawQuad enables and points the three vertex attributes at the bound buffer;
   * start clears it so a run sets them up again.
   */
  protected boolean attributesBound = false;
  
  /**
   * Raised by update once progress reaches 1, so the next update draws the last frame and frees
   * the GL objects.
   */
  protected boolean restartPending = false;
  /**
   * textures[0] holds the first bitmap and textures[1] the second; both names are deleted together
   * when the run ends.
   */
  int[] textures = new int[2];
  
  /**
   * Once true, draw only clears the screen; start resets it.
   */
  protected boolean released = false;
  
  /**
   * A single buffer name from setViewport, refilled by every drawQuad call.
   */
  int[] vertexBuffers = new int[1];
  
  /**
   * Defaults until setViewport stores the real surface size.
   */
  int width = 512;int height = 512;
  

  int[] uniformLocations = new int[UniformLocation.kUniformCount.ordinal()];
  int[] attributeLocations = new int[AttributeLocation.kAttributeCount.ordinal()];
  
  public TransitionEffect() {}
  
  // Cubic ease-in-out (3t^2(1-t) + t^3), clamped to [0, 1]
  protected float easeCurve(float t)
  {
    // Same as 3t^2 - 2t^3; for example t = 0.25 gives 3 * 0.0625 * 0.75 + 0.015625 = 0.15625, and
    // t = 0.5 gives exactly 0.5.
    float eased = (float)(Math.pow(t, 2.0D) * 3.0D * (1.0F - t) + Math.pow(t, 3.0D));
    if (t >= 1.0F) { return 1.0F;
    }
    if (t <= 0.0F) {
      return 0.0F;
    }
    return eased;
  }
  

  /**
   * Each output coordinate is one row of m, taken in index order (0..3, 4..7, 8..11), dotted with
   * (x, y, z, 1); values 12 to 15 are not read, and pt needs at least three entries.
   */
  protected float[] transformPoint(float[] pt, Matrix4 m)
  {
    float[] out = new float[3];
    out[0] = (pt[0] * m.values[0] + pt[1] * m.values[1] + pt[2] * m.values[2] + m.values[3]);
    out[1] = (pt[0] * m.values[4] + pt[1] * m.values[5] + pt[2] * m.values[6] + m.values[7]);
    out[2] = (pt[0] * m.values[8] + pt[1] * m.values[9] + pt[2] * m.values[10] + m.values[11]);
    
    return out;
  }
  


  /**
   * Euclidean length of the first three components; it is zero for a zero vector.
   */
  static double length(float[] pt)
  {
    return Math.sqrt(Math.pow(pt[0], 2.0D) + Math.pow(pt[1], 2.0D) + Math.pow(pt[2], 2.0D));
  }
  


  // Packs position, texture coordinates and alpha into one vertex record
  protected float[] appendVertex(float[] vertices, float[] vertex, float alpha)
  {
    // Sized at floatsPerVertex, so the two input arrays must hold 5 floats between them, for
    // example 3 position and 2 texture values; more overflows the array, and fewer leaves zeros
    // after the alpha.
    float[] out = new float[floatsPerVertex];
    


    int j = 0;
    
    for (int i = 0; i < vertices.length; j++) {
      out[j] = vertices[i];i++;
    }
    
    for (int i = 0; i < vertex.length; j++) {
      out[j] = vertex[i];i++;
    }
    // j now points just past the copied values, so alpha takes the slot after them, index 5 in the
    // usual 3 + 2 case.
    out[j] = alpha;
    return out;
  }
  
  /**
   * Builds a fresh subclass instance for the given type; a null type throws NullPointerException
   * at the switch.
   */
  public static TransitionEffect createEffect(EffectType type) {
    switch (type) {
    case kFlashEffect: 
      return new FadeThroughBlackTransition();
    case kDissolveEffect: 
      return new RandomDissolveTransition();
    case kBlindsEffect: 
      return new BlindsTransition();
    case kRippleEffect: 
      return new RingGlowRenderer();
    case kHoneycombEffect: 
      return new OrbRenderer();
    case kGlitterEffect: 
      return new RippleTransition();
    case kVortexEffect: 
      return new PageCurlMesh();
    case kShredEffect: 
      return new WaveRenderer();
    case kFerrisWheelEffect: 
      return new CubeFlipTransition();
    case kRandomBarsEffect: 
      return new LevelBarsRenderer();
    case kRandomBarsAnimationEffect: 
      return new TimedFadeRenderer();
    case kStripsEffect: 
      return new GridRenderer();
    case kFadeEffect: 
      return new CrossFadeTransition();
    }
    
    // kEffectCount matches no case and ends here with null.
    return null;
  }
  
  /**
   * Needs a current GL context on the calling thread; returns the new texture name and leaves it
   * bound to GL_TEXTURE_2D.
   */
  int loadTexture(Bitmap bitmap)
  {
    int[] textureHandle = new int[1];
    GLES20.glGenTextures(1, textureHandle, 0);
    SlideRenderer.checkGlError("glGenTextures");
    GLES20.glBindTexture(3553, textureHandle[0]);
    SlideRenderer.checkGlError("glBindTexture");
    // GL_TEXTURE_MIN_FILTER and GL_TEXTURE_MAG_FILTER (next call) are both GL_NEAREST, so no
    // mipmaps are needed.
    GLES20.glTexParameteri(3553, 10241, 9728);
    SlideRenderer.checkGlError("glTexParameteri");
    GLES20.glTexParameteri(3553, 10240, 9728);
    SlideRenderer.checkGlError("glTexParameteri");
    // GL_TEXTURE_WRAP_S and WRAP_T are GL_CLAMP_TO_EDGE; together with the non-mipmap filters, ES
    // 2.0 accepts bitmap sizes that are not powers of two.
    GLES20.glTexParameteri(3553, 10242, 33071);
    SlideRenderer.checkGlError("glTexParameteri");
    GLES20.glTexParameteri(3553, 10243, 33071);
    SlideRenderer.checkGlError("glTexParameteri");
    // Uploads level 0 and takes the format and type from the bitmap.
    GLUtils.texImage2D(3553, 0, bitmap, 0);
    SlideRenderer.checkGlError("texImage2D");
    return textureHandle[0];
  }
  

  /**
   * Standard perspective projection in column order, with fovY in degrees; a negative aspect makes
   * values[0] negative and mirrors x.
   */
  protected Matrix4 perspectiveMatrix(float fovY, float aspect, float zNear, float zFar)
  {
    Matrix4 c = new Matrix4();
    // f = cot(fovY / 2); at fovY = 90 this gives 1.
    float f = (float)(1.0D / Math.tan((float)(fovY * 0.017453292519943295D) / 2.0F));
    // Clears every slot that is not set below, so only 0, 5, 10, 11 and 14 carry values.
    c.values[0] = (c.values[1] = c.values[2] = c.values[3] = c.values[4] = c.values[6] = c.values[7] = c.values[8] = c.values[9] = c.values[12] = c.values[13] = c.values[15] = 0.0F);
    c.values[0] = (f / aspect);
    c.values[5] = f;
    // With near 0.1 and far 100 this is -100.1 / 99.9, about -1.002, and values[14] is -20 / 99.9,
    // about -0.2002.
    c.values[10] = ((zFar + zNear) / (zNear - zFar));
    c.values[11] = -1.0F;
    c.values[14] = (2.0F * (zFar * zNear) / (zNear - zFar));
    return c;
  }
  


  /**
   * Rotation by rad radians about axis, in column order with no translation.
   */
  protected Matrix4 axisAngleMatrix(float rad, float[] axis)
  {
    Matrix4 c = new Matrix4();
    // A zero axis divides by a zero length here, and every entry becomes NaN.
    float[] norm = normalize(axis);
    float cosine = (float)Math.cos(rad);
    float invCosine = 1.0F - cosine;
    float sine = (float)Math.sin(rad);
    // Each entry follows n_i * n_j * (1 - cos) plus cos on the diagonal and plus or minus n_k *
    // sin off it; with rad = 0 the result is the identity.
    c.values[0] = (norm[0] * invCosine * norm[0] + cosine);
    c.values[1] = (norm[0] * invCosine * norm[1] + norm[2] * sine);
    c.values[2] = (norm[0] * invCosine * norm[2] - norm[1] * sine);
    c.values[3] = 0.0F;
    c.values[4] = (norm[0] * invCosine * norm[1] - norm[2] * sine);
    c.values[5] = (norm[1] * invCosine * norm[1] + cosine);
    c.values[6] = (norm[1] * invCosine * norm[2] + norm[0] * sine);
    c.values[7] = 0.0F;
    c.values[8] = (norm[0] * invCosine * norm[2] + norm[1] * sine);
    c.values[9] = (norm[1] * invCosine * norm[2] - norm[0] * sine);
    c.values[10] = (cosine + invCosine * norm[2] * norm[2]);
    c.values[11] = 0.0F;
    c.values[12] = 0.0F;c.values[13] = 0.0F;c.values[14] = 0.0F; c.values[15] = 1.0F;
    return c;
  }
  


  /**
   * Returns m * R, so R acts on a vertex before m does.
   */
  Matrix4 rotateMatrix(Matrix4 m, float rad, float[] axis)
  {
    return multiplyMatrices(m, axisAngleMatrix(rad, axis));
  }
  

  /**
   * Column-order product a * b: out[col*4 + row] = sum over k of a[k*4 + row] * b[col*4 + k].
   */
  protected Matrix4 multiplyMatrices(Matrix4 a, Matrix4 b)
  {
    Matrix4 out = new Matrix4();
    
    out.values[0] = (a.values[0] * b.values[0] + a.values[4] * b.values[1] + a.values[8] * b.values[2] + a.values[12] * b.values[3]);
    out.values[4] = (a.values[0] * b.values[4] + a.values[4] * b.values[5] + a.values[8] * b.values[6] + a.values[12] * b.values[7]);
    out.values[8] = (a.values[0] * b.values[8] + a.values[4] * b.values[9] + a.values[8] * b.values[10] + a.values[12] * b.values[11]);
    out.values[12] = (a.values[0] * b.values[12] + a.values[4] * b.values[13] + a.values[8] * b.values[14] + a.values[12] * b.values[15]);
    
    out.values[1] = (a.values[1] * b.values[0] + a.values[5] * b.values[1] + a.values[9] * b.values[2] + a.values[13] * b.values[3]);
    out.values[5] = (a.values[1] * b.values[4] + a.values[5] * b.values[5] + a.values[9] * b.values[6] + a.values[13] * b.values[7]);
    out.values[9] = (a.values[1] * b.values[8] + a.values[5] * b.values[9] + a.values[9] * b.values[10] + a.values[13] * b.values[11]);
    out.values[13] = (a.values[1] * b.values[12] + a.values[5] * b.values[13] + a.values[9] * b.values[14] + a.values[13] * b.values[15]);
    
    out.values[2] = (a.values[2] * b.values[0] + a.values[6] * b.values[1] + a.values[10] * b.values[2] + a.values[14] * b.values[3]);
    out.values[6] = (a.values[2] * b.values[4] + a.values[6] * b.values[5] + a.values[10] * b.values[6] + a.values[14] * b.values[7]);
    out.values[10] = (a.values[2] * b.values[8] + a.values[6] * b.values[9] + a.values[10] * b.values[10] + a.values[14] * b.values[11]);
    out.values[14] = (a.values[2] * b.values[12] + a.values[6] * b.values[13] + a.values[10] * b.values[14] + a.values[14] * b.values[15]);
    
    out.values[3] = (a.values[3] * b.values[0] + a.values[7] * b.values[1] + a.values[11] * b.values[2] + a.values[15] * b.values[3]);
    out.values[7] = (a.values[3] * b.values[4] + a.values[7] * b.values[5] + a.values[11] * b.values[6] + a.values[15] * b.values[7]);
    out.values[11] = (a.values[3] * b.values[8] + a.values[7] * b.values[9] + a.values[11] * b.values[10] + a.values[15] * b.values[11]);
    out.values[15] = (a.values[3] * b.values[12] + a.values[7] * b.values[13] + a.values[11] * b.values[14] + a.values[15] * b.values[15]);
    
    return out;
  }
  


  /**
   * Restarts the clock and the attribute setup; restartPending is left as it was.
   */
  public void start()
  {
    this.startTime = System.currentTimeMillis();
    this.lastTime = this.startTime;
    this.attributesBound = false;
    this.released = false;
    
    // Turns off GL_DEPTH_TEST.
    GLES20.glDisable(2929);
  }
  

















  /**
   * duration is in milliseconds; a zero duration makes the first progress Infinity, or NaN when no
   * millisecond has passed yet.
   */
  public void configure(float duration, int direction)
  {
    this.direction = direction;
    this.duration = duration;
  }
  

  /**
   * Must run on the GL thread after setBitmaps, because it builds the program, uploads both
   * bitmaps and draws.
   */
  void setViewport(int x, int y, int w, int h)
  {
    this.width = w;
    this.height = h;
    GLES20.glViewport(x, y, this.width, this.height);
    

    // Builds and binds a new program on every call; the lookups and uniform writes below all refer
    // to it.
    createProgram();
    

    // Locations are stored by enum ordinal, so draw code can index them without repeating the
    // names.
    this.uniformLocations[UniformLocation.kUniformAspect.ordinal()] = GLES20.glGetUniformLocation(this.program, "aspect");
    SlideRenderer.checkGlError("glGetUniformLocation");
    this.uniformLocations[UniformLocation.kUniformModelView.ordinal()] = GLES20.glGetUniformLocation(this.program, "modelView");
    SlideRenderer.checkGlError("glGetUniformLocation");
    this.uniformLocations[UniformLocation.kUniformBrightness.ordinal()] = GLES20.glGetUniformLocation(this.program, "brightness");
    SlideRenderer.checkGlError("glGetUniformLocation");
    this.uniformLocations[UniformLocation.kUniformAlpha.ordinal()] = GLES20.glGetUniformLocation(this.program, "alpha");
    SlideRenderer.checkGlError("glGetUniformLocation");
    this.uniformLocations[UniformLocation.kUniformOrigin.ordinal()] = GLES20.glGetUniformLocation(this.program, "origin");
    SlideRenderer.checkGlError("glGetUniformLocation");
    this.uniformLocations[UniformLocation.kUniformRotation.ordinal()] = GLES20.glGetUniformLocation(this.program, "rotation");
    SlideRenderer.checkGlError("glGetUniformLocation");
    
    this.attributeLocations[AttributeLocation.kAttributePosition.ordinal()] = GLES20.glGetAttribLocation(this.program, "vertexCoords");
    SlideRenderer.checkGlError("glGetAttribLocation");
    this.attributeLocations[AttributeLocation.kAttributeTexture.ordinal()] = GLES20.glGetAttribLocation(this.program, "vertexTexture");
    SlideRenderer.checkGlError("glGetAttribLocation");
    this.attributeLocations[AttributeLocation.kAttributeAlpha.ordinal()] = GLES20.glGetAttribLocation(this.program, "vertexAlpha");
    SlideRenderer.checkGlError("glGetAttribLocation");
    
    // Negated height-to-width ratio: 1080 wide by 1920 high gives about -1.778, and a square view
    // gives -1.
    float aspect = -(float)this.height / this.width;
    

    GLES20.glUniform1f(this.uniformLocations[UniformLocation.kUniformAspect.ordinal()], aspect);
    SlideRenderer.checkGlError("glUniformMatrix4fv");
    

    // Field of view is fitted linearly to the (negated) aspect ratio
    float fov = 90.0F;
    // Two linear fits meet at 90 degrees for a square view; 1080x1920 gives -1.778 * -45.34 +
    // 6.02, about 86.6, and 1920x1080 gives 80 * -0.5625 + 166.24 = 121.24.
    if (aspect < -1.0F) {
      fov = (float)(aspect * -45.34D + 6.02D);
    } else if (aspect > -1.0F) {
      fov = (float)(80.0F * aspect + 166.24D);
    }
    // The projection goes into the modelView uniform, which the vertex shader applies after
    // rotation and origin.
    Matrix4 m = perspectiveMatrix(fov, aspect, 0.1F, 100.0F);
    GLES20.glUniformMatrix4fv(this.uniformLocations[UniformLocation.kUniformModelView.ordinal()], 1, false, m.values, 0);
    SlideRenderer.checkGlError("glUniformMatrix4fv");
    
    // Identity matrix written out in full.
    Matrix4 m1 = new Matrix4();
    m1.values = new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
    this.baseMatrix = m1;
    // Rotating by 0 keeps the identity, so the first frame draws the quad unrotated.
    this.rotationMatrix = rotateMatrix(this.baseMatrix, 0.0F, new float[] { 0.0F, 0.0F, 1.0F });
    GLES20.glUniformMatrix4fv(this.uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, this.rotationMatrix.values, 0);
    SlideRenderer.checkGlError("glUniformMatrix4fv");
    
    // Moves every vertex to z = originZ, -1, in front of the camera.
    GLES20.glUniform4f(this.uniformLocations[UniformLocation.kUniformOrigin.ordinal()], 0.0F, 0.0F, originZ, 1.0F);
    SlideRenderer.checkGlError("glUniform4f");
    

    // The buffer name is created here and reused for every drawQuad call until update deletes it.
    GLES20.glGenBuffers(1, this.vertexBuffers, 0);
    SlideRenderer.checkGlError("glGenBuffers");
    // Four vertices of 6 floats each, ordered (-1,-1), (1,-1), (-1,1), (1,1) for a triangle strip
    // over the full quad, with texture corners 0 to 1 and alpha 1.
    float[] vertices = { -1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F };
    








    // With no first bitmap, textures[0] keeps its old value, 0 on a new instance.
    if (this.firstBitmap != null) this.textures[0] = loadTexture(this.firstBitmap);
    this.textures[1] = loadTexture(this.secondBitmap);
    // Mode 5 is GL_TRIANGLE_STRIP; 4 vertices give two triangles that cover the view with the
    // first slide.
    drawQuad(5, vertices, 4, this.textures[0]);
  }
  
  /**
   * count is the number of vertices and must fit in vertices.length / 6; texture is bound only for
   * this draw.
   */
  void drawQuad(int mode, float[] vertices, int count, int texture)
  {
    // A direct buffer in native byte order is required for the GL upload; a new one is built on
    // every call.
    FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * floatSize)
      .order(ByteOrder.nativeOrder())
      .asFloatBuffer();
    ((Buffer) buffer.put(vertices)).position(0);
    


    // 34962 is GL_ARRAY_BUFFER; the attribute pointers below are recorded against this bound
    // buffer.
    GLES20.glBindBuffer(34962, this.vertexBuffers[0]);
    SlideRenderer.checkGlError("glBindBuffer");
    // Size in bytes is floats * 4; 35040 is GL_STREAM_DRAW, since the data is replaced on each
    // call.
    GLES20.glBufferData(34962, buffer.capacity() * floatSize, buffer, 35040);
    SlideRenderer.checkGlError("glBufferData");
    
    // Attribute pointers refer to the buffer name, which stays the same, so refilling it does not
    // require setting them again.
    if (!this.attributesBound) {
      GLES20.glEnableVertexAttribArray(this.attributeLocations[AttributeLocation.kAttributePosition.ordinal()]);
      SlideRenderer.checkGlError("glEnableVertexAttribArray");
      // Position: 3 floats (5126 is GL_FLOAT) at byte offset 0 of each 24-byte record.
      GLES20.glVertexAttribPointer(this.attributeLocations[AttributeLocation.kAttributePosition.ordinal()], 3, 5126, false, floatSize * floatsPerVertex, 0);
      SlideRenderer.checkGlError("glVertexAttribPointer");
      
      GLES20.glEnableVertexAttribArray(this.attributeLocations[AttributeLocation.kAttributeTexture.ordinal()]);
      SlideRenderer.checkGlError("glEnableVertexAttribArray");
      // Texture coordinates: 2 floats starting at byte 12.
      GLES20.glVertexAttribPointer(this.attributeLocations[AttributeLocation.kAttributeTexture.ordinal()], 2, 5126, false, floatSize * floatsPerVertex, floatSize * 3);
      SlideRenderer.checkGlError("glVertexAttribPointer");
      
      GLES20.glEnableVertexAttribArray(this.attributeLocations[AttributeLocation.kAttributeAlpha.ordinal()]);
      SlideRenderer.checkGlError("glEnableVertexAttribArray");
      // Per-vertex alpha: 1 float at byte 20, the last slot of the record.
      GLES20.glVertexAttribPointer(this.attributeLocations[AttributeLocation.kAttributeAlpha.ordinal()], 1, 5126, false, floatSize * floatsPerVertex, floatSize * 5);
      SlideRenderer.checkGlError("glVertexAttribPointer");
    }
    
    // Binds to the active unit, which the u_map sampler reads by default.
    GLES20.glBindTexture(3553, texture);
    SlideRenderer.checkGlError("glBindTexture");
    // Draws from the first vertex in the buffer.
    GLES20.glDrawArrays(mode, 0, count);
    SlideRenderer.checkGlError("glDrawArrays");
    // Unbinding the texture and buffer leaves no binding from this call for later GL code.
    GLES20.glBindTexture(3553, 0);
    SlideRenderer.checkGlError("glBindTexture");
    GLES20.glBindBuffer(34962, 0);
    SlideRenderer.checkGlError("glBindBuffer");
  }
  
  /**
   * Only stores references; textures are created later in setViewport.
   */
  public void setBitmaps(Bitmap bitmapA, Bitmap bitmapB)
  {
    this.firstBitmap = bitmapA;this.secondBitmap = bitmapB;
  }
  
  /**
   * Per-frame hook for subclasses, called by update with reset true once before the final frame
   * and false on every other frame.
   */
  protected void onStep(boolean reset)
  {
  }
  
  /**
   * Writes one 6-float vertex record at index c into a flat vertex array, for example c = 2 fills
   * slots 12 to 17; values needs at least 6 entries.
   */
  protected void setVertex(float[] vertices, int c, float[] values)
  {
    c *= floatsPerVertex;
    for (int i = 0; i < floatsPerVertex; i++) {
      vertices[(c + i)] = values[i];
    }
  }
  
  /**
   * Point at distance from (cx, cy) in the direction angle, given in radians, with a fixed z.
   */
  protected float[] circlePoint3D(float cx, float cy, float distance, float angle, float z)
  {
    float[] out = new float[3];
    out[0] = ((float)(cx + distance * Math.cos(angle)));
    out[1] = ((float)(cy + distance * Math.sin(angle)));
    out[2] = z;
    return out;
  }
  
  /**
   * Caps value at 1; values below 0 pass through unchanged.
   */
  float clampUnit(float value)
  {
    return (float)Math.min(value, 1.0D);
  }
  

  /**
   * Divides each component by the length; a zero vector gives NaN in every component.
   */
  protected float[] normalize(float[] pt)
  {
    float[] out = new float[3];out[0] = ((float)(pt[0] / length(pt))); out[1] = ((float)(pt[1] / length(pt))); out[2] = ((float)(pt[2] / length(pt)));
    return out;
  }
  
  /**
   * Two-dimensional form of circlePoint3D, with angle in radians.
   */
  protected float[] circlePoint2D(float cx, float cy, float distance, float angle)
  {
    float[] out = new float[2];
    out[0] = ((float)(cx + distance * Math.cos(angle)));
    out[1] = ((float)(cy + distance * Math.sin(angle)));
    return out;
  }
  
  /**
   * Compiles both shaders, links them and makes the program current, so uniform writes that follow
   * go to it.
   */
  void createProgram()
  {
    // 35633 is GL_VERTEX_SHADER. The shader negates x and divides y by the aspect uniform, then
    // applies rotation, then adds origin, then applies modelView.
    this.vertexShader = SlideRenderer.compileShader(35633, "precision mediump float;precision lowp int;uniform float aspect;uniform mat4 modelView;uniform mat4 rotation;uniform vec4 origin;attribute highp vec4 vertexCoords;attribute vec2 vertexTexture;attribute float vertexAlpha;varying vec2 v_texCoord;varying float v_texAlpha;void main(void){    v_texAlpha = vertexAlpha;    v_texCoord = vertexTexture;    vec4 coords = vec4(-vertexCoords.x, vertexCoords.y / aspect, vertexCoords.z, 1.0);    vec4 position = (rotation * coords) + origin;    gl_Position = modelView * position;}");
    
    // 35632 is GL_FRAGMENT_SHADER; it scales the texel by the per-vertex alpha, scales its alpha
    // by the alpha uniform, and adds brightness times that alpha to every channel.
    this.fragmentShader = SlideRenderer.compileShader(35632, "precision mediump float;precision lowp int;uniform sampler2D u_map;uniform float brightness;uniform float alpha;varying vec2 v_texCoord;varying float v_texAlpha;varying lowp vec4 colorOut;void main(void){    vec4 fColor = v_texAlpha * texture2D(u_map, v_texCoord);    fColor.a =  fColor.a * alpha;    gl_FragColor = fColor + vec4(brightness * fColor.a);}");
    

    this.program = GLES20.glCreateProgram();
    SlideRenderer.checkGlError("glCreateProgram");
    
    GLES20.glAttachShader(this.program, vertexShader);
    SlideRenderer.checkGlError("glAttachShader");
    
    GLES20.glAttachShader(this.program, fragmentShader);
    SlideRenderer.checkGlError("glAttachShader");
    
    // Only the GL error flag is checked after linking.
    GLES20.glLinkProgram(this.program);
    SlideRenderer.checkGlError("glLinkProgram");
    
    // Must come before setViewport writes uniforms, since glUniform calls target the current
    // program.
    GLES20.glUseProgram(this.program);
    SlideRenderer.checkGlError("glUseProgram");
  }
  



  /**
   * Called once per rendered frame.
   */
  protected void draw()
  {
    // Clears color and depth buffers
    GLES20.glClear(16640);
    
    // After update has freed the GL objects, drawing them again is skipped, and frames show only
    // the cleared color.
    if (!this.released) {
      update();
    }
  }
  
  /**
   * Sets progress from elapsed time, then either draws a step or, one frame after completion,
   * draws the end state and frees everything.
   */
  protected void update() {
    // For example, with a duration of 1000, 1200 ms after start gives progress 1.2.
    this.progress = ((float)(System.currentTimeMillis() - this.startTime) / this.duration);
    
    // Set by the previous frame reaching progress 1, so the last step drawn by onStep stays on
    // screen for one frame before this branch runs.
    if (this.restartPending) {
      // Transition finished: draw the final frame and release GL resources
      this.progress = 0.0F;
      this.restartPending = false;
      onStep(true);
      
      float[] vertices = { -1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F };
      


      // Resets rotation and origin to the setup from setViewport, replacing whatever the last step
      // left in those uniforms.
      this.rotationMatrix = rotateMatrix(this.baseMatrix, 0.0F, new float[] { 0.0F, 0.0F, 1.0F });
      GLES20.glUniformMatrix4fv(this.uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, this.rotationMatrix.values, 0);
      SlideRenderer.checkGlError("glUniformMatrix4fv");
      
      GLES20.glUniform4f(this.uniformLocations[UniformLocation.kUniformOrigin.ordinal()], 0.0F, 0.0F, originZ, 1.0F);
      SlideRenderer.checkGlError("glUniform4f");
      
      // Shows the second slide full screen as the final image.
      drawQuad(5, vertices, 4, this.textures[1]);
      
      // Deletes the buffer, both textures, both shaders and the program, so setViewport has to run
      // again before another run can draw.
      GLES20.glDeleteBuffers(1, this.vertexBuffers, 0);
      SlideRenderer.checkGlError("glDeleteBuffers");
      
      GLES20.glDeleteTextures(2, this.textures, 0);
      SlideRenderer.checkGlError("glDeleteTextures");
      
      GLES20.glDeleteShader(this.vertexShader);
      SlideRenderer.checkGlError("glDeleteShader");
      GLES20.glDeleteShader(this.fragmentShader);
      SlideRenderer.checkGlError("glDeleteShader");
      
      GLES20.glDeleteProgram(this.program);
      SlideRenderer.checkGlError("glDeleteProgram");
      
      // From now on draw skips update, so this cleanup runs only once.
      this.released = true;
    } else {
      onStep(false);
    }
    // progress was set to 0 in the release branch, so the flag is raised only on a normal step
    // that reached 1.
    if (this.progress >= 1.0F) {
      this.restartPending = true;
    }
  }
}
