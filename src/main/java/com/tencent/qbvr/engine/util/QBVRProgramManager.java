/*
 * Holds GLSL source pairs for a fixed set of rendering modes and hands out shader programs built
 * from them, one per integer type code. getProgram checks a per-instance map first and calls
 * createProgram only on a miss; createProgram picks the vertex and fragment source for the code. A
 * program is kept only when its id is above zero. releaseAll deletes every cached program and
 * empties the map, after which the next request for a type builds it again.
 */
package com.tencent.qbvr.engine.util;

import java.util.HashMap;
import java.util.Map;

public class QBVRProgramManager
{
    /**
     * Type codes serve both as the switch labels in createProgram and as the keys of programCache.
     * They need not be contiguous, and a new mode needs a constant, a case and its shader pair.
     */
    public static final int TYPE_TEXTURE_ALPHA  = 1;
    public static final int TYPE_TEXTURE_ATTR_ALPHA  = 2;
    public static final int TYPE_TEXTURE_EXTERNAL = 3;
    public static final int TYPE_TEXTURE_ALPHA_NO_WORLD = 4;
    public static final int TYPE_CUBE_MAP = 5;
    public static final int TYPE_COLOR_ALPHA = 6;
    public static final int TYPE_NODE_ALPHA = 7;
    /**
     * The two blur codes share the world vertex shader. They differ only in whether the fragment
     * stage samples a regular 2D texture or an external OES texture.
     */
    public static final int TYPE_BLUR = 20;
    public static final int TYPE_BLUR_EXTERNAL = 21;
    public static final int TYPE_LIGHTING = 30;

    /**
     * Shared vertex stage for most types: it applies u_WorldMat first and then u_LookMat to
     * a_Position (the rightmost matrix acts first) and passes the texture coordinate through
     * unchanged.
     */
    private static String vertexShaderWorld =
            "uniform       mat4   u_LookMat ; \n" +
            "uniform       mat4   u_WorldMat; \n" +
            "attribute     vec4   a_Position; \n" +
            "attribute     vec2   a_texCoord; \n" +
            "varying mediump vec2 v_texCoord; \n" +
            "void main()                      \n" +
            "{                                \n" +
            "   gl_Position = u_LookMat * u_WorldMat * a_Position;\n" +
            "   v_texCoord  = a_texCoord ;    \n" +
            "}                                \n";

    /**
     * Samples the bound 2D texture and scales only its alpha by the u_Alpha uniform, so one value
     * fades the whole draw while RGB stays as sampled.
     */
    private static String fragmentShaderTexture =
            "varying mediump vec2 v_texCoord;\n" +
            "uniform sampler2D  SamplerRGBA; \n" +
            "uniform mediump float u_Alpha ; \n" +
            "void main()\t\t\t\t\t   \n" +
            "{\t\t\t\t\t\t\t   \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= u_Alpha ;  \n" +
            "}\t\t\t\t\t\t\t   \n";

    /**
     * Like vertexShaderWorld, but it also forwards a per-vertex alpha, which is interpolated
     * across each triangle.
     */
    private static String vertexShaderNodeAlpha =
            "uniform       mat4   u_LookMat ; \n" +
            "uniform       mat4   u_WorldMat; \n" +
            "attribute     vec4   a_Position; \n" +
            "attribute     vec2   a_texCoord; \n" +
            "attribute     float  a_nodAlpha; \n" +
            "varying mediump vec2  v_texCoord; \n" +
            "varying mediump float v_nodAlpha; \n" +
            "void main()                      \n" +
            "{                                \n" +
            "   gl_Position = u_LookMat * u_WorldMat * a_Position;\n" +
            "   v_texCoord  = a_texCoord ;    \n" +
            "   v_nodAlpha  = a_nodAlpha ;    \n" +
            "}                                \n";

    /**
     * Alpha comes from the interpolated per-vertex value instead of a uniform, so vertices of one
     * mesh can fade differently; with a_nodAlpha 0.5, a texel of alpha 1.0 comes out at 0.5.
     */
    private static String fragmentShaderNodeAlpha =
            "varying mediump vec2  v_texCoord;\n" +
            "varying mediump float v_nodAlpha;\n" +
            "uniform sampler2D  SamplerRGBA; \n" +
            "void main()\t\t\t\t\t   \n" +
            "{\t\t\t\t\t\t\t   \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= v_nodAlpha ;\n" +
            "}\t\t\t\t\t\t\t    \n";

    /**
     * Flat colour with no texture lookup, paired with vertexShaderWorld, whose texture coordinate
     * output goes unused here; u_Color alpha 0.8 with u_Alpha 0.5 gives 0.4.
     */
    private static String fragmentShaderColor =
            "uniform mediump vec4  u_Color ;  \n" +
            "uniform mediump float u_Alpha ;  \n" +
            "void main()\t\t\t\t      \n" +
            "{\t\t\t\t\t\t      \n" +
            "   gl_FragColor = u_Color ;    \n" +
            "   gl_FragColor.a *= u_Alpha ; \n" +
            "}\t\t\t\t\t\t      \n";

    /**
     * There is no u_WorldMat, so positions must already be in the space u_LookMat expects;
     * per-vertex alpha is forwarded as in the node-alpha variant.
     */
    private static String vertexShaderAlphaAttr =
            "uniform       mat4   u_LookMat ;  \n" +
            "attribute     vec4   a_Position;  \n" +
            "attribute     vec2   a_texCoord;  \n" +
            "attribute     float  a_AlphaAttr; \n" +

            "varying mediump vec2  v_texCoord; \n" +
            "varying mediump float v_AlphaAttr;\n" +
            "void main()                       \n" +
            "{                                 \n" +
            "   gl_Position = u_LookMat * a_Position;\n" +
            "   v_texCoord  = a_texCoord ;    \n" +
            "   v_AlphaAttr = a_AlphaAttr ;   \n" +
            "}                                \n";

    /**
     * Multiplies the sampled alpha by the interpolated a_AlphaAttr rather than by a uniform.
     */
    private static String fragmentShaderAlphaAttr =
            "uniform sampler2D    SamplerRGBA; \n" +
            "varying mediump vec2  v_texCoord; \n" +
            "varying mediump float v_AlphaAttr;\n" +
            "void main()\t\t\t\t\t     \n" +
            "{\t\t\t\t\t\t\t     \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= v_AlphaAttr; \n" +
            "}\t\t\t\t\t\t\t     \n";

    /**
     * Same maths as fragmentShaderTexture but read through samplerExternalOES, which needs the
     * GL_OES_EGL_image_external extension line to compile and an external texture bound.
     */
    private static String fragmentShaderExternal =
            "#extension GL_OES_EGL_image_external : require \n" +
            "varying mediump vec2 v_texCoord;               \n" +
            "uniform samplerExternalOES  SamplerRGBA;       \n" +
            "uniform mediump float u_Alpha ;                \n" +
            "void main()\t\t\t\t\t                \n" +
            "{\t\t\t\t\t\t\t\t            \n" +
            "   gl_FragColor = texture2D(SamplerRGBA, v_texCoord); \n" +
            "   gl_FragColor.a *= u_Alpha ;               \n" +
            "}\t\t\t\t\t\t\t\t            \n";

    /**
     * Takes no texture-coordinate attribute: the lookup direction is the normalized object-space
     * position, so each vertex samples the cube map in the direction it lies from the origin.
     */
    private static String vertexShaderCube =
            "uniform   mat4  u_LookMat ;    \n" +
            "uniform   mat4  u_WorldMat;    \n" +
            "attribute vec4  a_Position;    \n" +
            "varying mediump vec3 v_texCoord; \n" +
            "void main()                    \n" +
            "{                              \n" +
            "   gl_Position = u_LookMat * u_WorldMat * a_Position;  \n" +
            "   v_texCoord  = normalize(a_Position.xyz);   \n" +
            "}                              \n";

    /**
     * Samples the cube map along the interpolated direction and applies u_Alpha as the 2D variants
     * do.
     */
    private static String fragmentShaderCube =
            "varying mediump vec3  v_texCoord;  \n" +
            "uniform samplerCube SamplerRGBA; \n" +
            "uniform mediump float u_Alpha ;    \n" +
            "void main()\t\t\t\t\t    \n" +
            "{\t\t\t\t\t\t\t    \n" +
            "   gl_FragColor = textureCube(SamplerRGBA, v_texCoord);\n" +
            "   gl_FragColor.a *= u_Alpha ;   \n" +
            "}\t\t\t\t\t\t\t    \n";

    /**
     * Used by TYPE_TEXTURE_ALPHA_NO_WORLD with the ordinary texture fragment shader; it drops the
     * world matrix, so callers set only u_LookMat.
     */
    private static String vertexShaderNoWorld =
            "uniform       mat4   u_LookMat ; \n" +
            "attribute     vec4   a_Position; \n" +
            "attribute     vec2   a_texCoord; \n" +
            "varying mediump vec2 v_texCoord; \n" +
            "void main()                      \n" +
            "{                                \n" +
            "   gl_Position = u_LookMat * a_Position;\n" +
            "   v_texCoord  = a_texCoord ;    \n" +
            "}                                \n";

    /**
     * Diagonal box blur: u_BlurRadius is truncated to an int level n, and the centre plus 4n
     * diagonal taps each get weight 1/(1+4n), so the weights sum to 1. For example, radius 2.7
     * gives n 2, weight 1/9 and nine taps at one and two texels out. perW and perH are one texel
     * in texture space, so u_ImgWidth and u_ImgHeight must be the texture size in pixels and
     * nonzero.
     */
    private static String fragmentShaderBlur =
            "uniform \tsampler2D   SamplerRGBA ;     \n" +
            "uniform  lowp float  u_ImgWidth ;     \n" +
            "uniform  lowp float  u_ImgHeight ;    \n" +
            "uniform  lowp float  u_BlurRadius ;   \n" +
            "varying  mediump vec2  v_texCoord ;      \n" +
            "void main()\t\t\t\t\t        \n" +
            "{\t\t\t\t\t\t\t        \n" +
            "   int blurLevel = int(u_BlurRadius) ;  \n"+
            "\t  mediump float weight = 1.0/float(1+4*blurLevel) ; \n" +
            "\t  mediump vec4 result = weight*texture2D(SamplerRGBA, v_texCoord); \n" +
            "\t  mediump vec2 blurTexCoordX[18] ;\t\t\n" +
            "\t  mediump vec2 blurTexCoordY[18] ;\t\t\n" +
            "   mediump float perW = 1.0 / u_ImgWidth ;  \n" +
            "   mediump float perH = 1.0 / u_ImgHeight ; \n" +
            "   for(int idx=1; idx<=blurLevel; idx++) \t\t\n" +
            "   {  \t\t\t\t\t\t\t\t\t \t\t\n" +
            "       blurTexCoordX[9-idx].x = v_texCoord.x-float(idx)*perW ; \n"+
            "       blurTexCoordX[9-idx].y = v_texCoord.y-float(idx)*perH ; \n"+
            "       blurTexCoordX[8+idx].x = v_texCoord.x+float(idx)*perW ; \n"+
            "       blurTexCoordX[8+idx].y = v_texCoord.y+float(idx)*perH ; \n"+
            "       blurTexCoordY[9-idx].x = v_texCoord.x+float(idx)*perW ; \n"+
            "       blurTexCoordY[9-idx].y = v_texCoord.y-float(idx)*perH ; \n"+
            "       blurTexCoordY[8+idx].x = v_texCoord.x-float(idx)*perW ; \n"+
            "       blurTexCoordY[8+idx].y = v_texCoord.y+float(idx)*perH ; \n"+
            "   }  \t\t\t\t\t\t\t\t\t\t\t\n" +

            "\t  for(int idx=1; idx<=blurLevel; idx++)\t \t\t\n" +
            "\t  {\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[8+idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[8+idx]); \n" +
            "\t  }\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "   gl_FragColor = result ;\t\t\t\t\t\t\n" +
            "}\t\t\t\t\t\t\t   \t\t\t\t\t\n";

    /**
     * Same arithmetic as fragmentShaderBlur for external textures. Tap coordinates go into 18-slot
     * arrays at 9-idx and 8+idx, so idx 1 fills slots 8 and 9, and indices stay within 0..17 only
     * while n is at most 9. The X array holds the (-,-) and (+,+) diagonal, and the Y array holds
     * the (+,-) and (-,+) one.
     */
    private static String fragmentShaderBlurExternal =
            "#extension GL_OES_EGL_image_external : require \n" +
            "uniform \tsamplerExternalOES  SamplerRGBA ; \n" +
            "uniform  lowp float  u_ImgWidth ;     \n" +
            "uniform  lowp float  u_ImgHeight ;    \n" +
            "uniform  lowp float  u_BlurRadius ;   \n" +
            "varying  mediump vec2  v_texCoord ;      \n" +
            "void main()\t\t\t\t\t        \n" +
            "{\t\t\t\t\t\t\t        \n" +
            "   int blurLevel = int(u_BlurRadius) ;  \n"+
            "\t  mediump float weight = 1.0/float(1+4*blurLevel) ; \n" +
            "\t  mediump vec4 result = weight*texture2D(SamplerRGBA, v_texCoord); \n" +
            "\t  mediump vec2 blurTexCoordX[18] ;\t\t\n" +
            "\t  mediump vec2 blurTexCoordY[18] ;\t\t\n" +
            "   mediump float perW = 1.0 / u_ImgWidth ;  \n" +
            "   mediump float perH = 1.0 / u_ImgHeight ; \n" +
            "   for(int idx=1; idx<=blurLevel; idx++) \t\t\n" +
            "   {  \t\t\t\t\t\t\t\t\t \t\t\n" +
            "       blurTexCoordX[9-idx].x = v_texCoord.x-float(idx)*perW ; \n"+
            "       blurTexCoordX[9-idx].y = v_texCoord.y-float(idx)*perH ; \n"+
            "       blurTexCoordX[8+idx].x = v_texCoord.x+float(idx)*perW ; \n"+
            "       blurTexCoordX[8+idx].y = v_texCoord.y+float(idx)*perH ; \n"+
            "       blurTexCoordY[9-idx].x = v_texCoord.x+float(idx)*perW ; \n"+
            "       blurTexCoordY[9-idx].y = v_texCoord.y-float(idx)*perH ; \n"+
            "       blurTexCoordY[8+idx].x = v_texCoord.x-float(idx)*perW ; \n"+
            "       blurTexCoordY[8+idx].y = v_texCoord.y+float(idx)*perH ; \n"+
            "   }  \t\t\t\t\t\t\t\t\t\t\t\n" +

            "\t  for(int idx=1; idx<=blurLevel; idx++)\t \t\t\n" +
            "\t  {\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordX[8+idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[9-idx]); \n" +
            "\t\t result += weight*texture2D(SamplerRGBA, blurTexCoordY[8+idx]); \n" +
            "\t  }\t\t\t\t\t\t\t\t\t\t\t\t\n" +
            "   gl_FragColor = result ;\t\t\t\t\t\t\n" +
            "}\t\t\t\t\t\t\t   \t\t\t\t\t\n";

    /**
     * Per-vertex lighting with its own attribute and uniform names (aPosition, uMVPMatrix and so
     * on), so it shares no bindings with the other programs. pointLight moves the normal into
     * model space by transforming position plus normal and subtracting the transformed position,
     * which cancels translation. It then sets ambient to 0.15, diffuse to 0.9 times max(0, N·L)
     * and specular to 0.4 times (N·H)^50, where H is the half vector between the light and eye
     * directions; with N·L of 0.5, diffuse is 0.45 per channel.
     */
    private static String vertexShaderLighting =
            "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                    "uniform mat4 uMMatrix; //变换矩阵\n" +
                    "uniform vec3 uLightLocation;\t//光源位置\n" +
                    "uniform vec3 uCamera;\t//摄像机位置\n" +
                    "attribute vec3 aPosition;  //顶点位置\n" +
                    "attribute vec3 aNormal;    //顶点法向量\n" +
                    "attribute vec2 aTexCoor;    //顶点纹理坐标\n" +
                    "varying vec4 ambient;\n" +
                    "varying vec4 diffuse;\n" +
                    "varying vec4 specular;\n" +
                    "varying vec2 vTextureCoord;  \n" +
                    "void pointLight(\t\t\t\t\t//定位光光照计算的方法\n" +
                    "  in vec3 normal,\t\t\t\t//法向量\n" +
                    "  inout vec4 ambient,\t\t\t//环境光最终强度\n" +
                    "  inout vec4 diffuse,\t\t\t\t//散射光最终强度\n" +
                    "  inout vec4 specular,\t\t\t//镜面光最终强度\n" +
                    "  in vec3 lightLocation,\t\t\t//光源位置\n" +
                    "  in vec4 lightAmbient,\t\t\t//环境光强度\n" +
                    "  in vec4 lightDiffuse,\t\t\t//散射光强度\n" +
                    "  in vec4 lightSpecular\t\t\t//镜面光强度\n" +
                    "){\n" +
                    "  ambient=lightAmbient;\t\t\t//直接得出环境光的最终强度  \n" +
                    "  vec3 normalTarget=aPosition+normal;\t//计算变换后的法向量\n" +
                    "  vec3 newNormal=(uMMatrix*vec4(normalTarget,1)).xyz-(uMMatrix*vec4(aPosition,1)).xyz;\n" +
                    "  newNormal=normalize(newNormal); \t//对法向量规格化\n" +
                    "  vec3 eye= normalize(uCamera-(uMMatrix*vec4(aPosition,1)).xyz);  \n" +
                    "  vec3 vp= normalize(lightLocation-(uMMatrix*vec4(aPosition,1)).xyz);  \n" +
                    "  vp=normalize(vp);//格式化vp\n" +
                    "  vec3 halfVector=normalize(vp+eye);\t//求视线与光线的半向量    \n" +
                    "  float shininess=50.0;\t\t\t\t//粗糙度，越小越光滑\n" +
                    "  float nDotViewPosition=max(0.0,dot(newNormal,vp)); \t//求法向量与vp的点积与0的最大值\n" +
                    "  diffuse=lightDiffuse*nDotViewPosition;\t\t\t\t//计算散射光的最终强度\n" +
                    "  float nDotViewHalfVector=dot(newNormal,halfVector);\t//法线与半向量的点积 \n" +
                    "  float powerFactor=max(0.0,pow(nDotViewHalfVector,shininess)); \t//镜面反射光强度因子\n" +
                    "  specular=lightSpecular*powerFactor;    \t\t\t//计算镜面光的最终强度\n" +
                    "}\n" +
                    "void main()     \n" +
                    "{ \n" +
                    "   gl_Position = uMVPMatrix * uMMatrix * vec4(aPosition,1); //根据总变换矩阵计算此次绘制此顶点位置  \n" +
                    "   vec4 ambientTemp, diffuseTemp, specularTemp;   //存放环境光、散射光、镜面反射光的临时变量      \n" +
                    "   pointLight(normalize(aNormal),ambientTemp,diffuseTemp,specularTemp,uLightLocation,vec4(0.15,0.15,0.15,1.0),vec4(0.9,0.9,0.9,1.0),vec4(0.4,0.4,0.4,1.0));\n" +
                    "   ambient=ambientTemp;\n" +
                    "   diffuse=diffuseTemp;\n" +
                    "   specular=specularTemp;\n" +
                    "   vTextureCoord = aTexCoor;//将接收的纹理坐标传递给片元着色器\n" +
                    "}                      ";


    /**
     * Modulates the texel by the sum of the three lit terms on every channel, alpha included; with
     * N·L and N·H both 1 that factor is 1.45, so results can exceed 1. Unlike the other fragment
     * sources, it declares a default float precision.
     */
    private static String fragmentShaderLighting = "precision mediump float;\n" +
            "uniform sampler2D sTexture;\n" +
            "varying vec4 ambient;\n" +
            "varying vec4 diffuse;\n" +
            "varying vec4 specular;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main()                \n" +
            "{    \n" +
            "   vec4 finalColor=texture2D(sTexture, vTextureCoord);    \n" +
            "   gl_FragColor = finalColor*ambient+finalColor*specular+finalColor*diffuse;\n" +
            "} ";

    /**
     * Maps type code to program; it is filled only by getProgram and emptied only by releaseAll,
     * and it has no locking of its own.
     */
    private Map<Integer, QBVRProgram> programCache = new HashMap<>();

    /**
     * Builds a new program for a type code without touching the cache; an unknown code leaves
     * program null, and that null is what is returned.
     */
    private QBVRProgram createProgram(int type)
    {
        QBVRProgram program = null;
        switch( type )
        {
            case TYPE_TEXTURE_ALPHA:
                program = new QBVRProgram(vertexShaderWorld, fragmentShaderTexture);
                break;

            case TYPE_TEXTURE_ATTR_ALPHA:
                program = new QBVRProgram(vertexShaderAlphaAttr, fragmentShaderAlphaAttr);
                break;

            case TYPE_TEXTURE_EXTERNAL:
                program = new QBVRProgram(vertexShaderWorld, fragmentShaderExternal);
                break;

            case TYPE_TEXTURE_ALPHA_NO_WORLD:
                program = new QBVRProgram(vertexShaderNoWorld, fragmentShaderTexture);
                break;

            case TYPE_CUBE_MAP:
                program = new QBVRProgram(vertexShaderCube, fragmentShaderCube);
                break;

             case TYPE_COLOR_ALPHA:
                 program = new QBVRProgram(vertexShaderWorld, fragmentShaderColor);
                 break;

            case TYPE_NODE_ALPHA:
                program = new QBVRProgram(vertexShaderNodeAlpha, fragmentShaderNodeAlpha);
                break;

             case TYPE_BLUR:
                 program = new QBVRProgram(vertexShaderWorld, fragmentShaderBlur);
                 break;

             case TYPE_BLUR_EXTERNAL:
                 program = new QBVRProgram(vertexShaderWorld, fragmentShaderBlurExternal);
                 break;

            case TYPE_LIGHTING:
                program = new QBVRProgram(vertexShaderLighting,fragmentShaderLighting);
                break;

            default:
                 break;
        }
        return program;
    }

    public QBVRProgram getProgram(int type)
    {
        // The int is autoboxed for the lookup; a null result is the only trigger for creation.
        QBVRProgram program = programCache.get(type);
        if( null == program )
        {
            // A program whose id is not above zero is still returned to this caller, but because
            // it is not stored, the next call for this type builds again.
            program = createProgram(type);
            // Only programs with a valid id are cached
            if( program.getProgramId() > 0 )
            {
                programCache.put(type, program);
            }
        }
        return program;
    }

    public void releaseAll()
    {
        // The loop only reads values, so the map is not changed while its key set is iterated;
        // clear runs after the loop ends.
        for( Integer key : programCache.keySet() )
        {
            QBVRProgram program = programCache.get(key);
            // delete is reached once for each stored program; programs that were never cached are
            // not deleted here.
            program.delete();
        }
        // Emptying the map makes later getProgram calls build fresh programs instead of returning
        // deleted ones.
        programCache.clear();
    }
}
