/*
 * Builds the triangle mesh for a sphere projection in three layouts: one sphere, two spheres whose
 * textures come from the left and right halves, or two spheres whose textures come from the upper
 * and lower v ranges. Each builder walks rings from the top pole to the bottom pole, writing xyz
 * positions and uv texture coordinates per vertex. It then joins neighbouring rings into triangles
 * through short indices. Finally it stores the three arrays in the inherited vertices, indices and
 * texCoords fields. In the stereo layouts both spheres share one set of arrays, and the second
 * sphere's vertices and indices follow the first's.
 */
package cn.vr.hubbloplayer.projection;

public class SphereMesh extends Projection{
    public final String name="SphereProjection";
    /**
     * Only the three radii are read from here; each one scales its axis on top of the fixed scale
     * passed by the build overrides.
     */
    private SphereParams2 params;

    public SphereMesh(int mode, SphereParams2 params){

        // The build overrides below read the radii from params, so it is stored before setMode is
        // called.
        this.params = params;
        setMode(mode);
    }

    // Builds a single sphere: vertices, triangle indices and texture coordinates

    private void buildMonoSphere(int stacks,int slices,final float xradius, final float yradius, final float zradius,final float scale ){

        int index = 0;
        int vindex = 0;
        int tindex = 0;

        // Each of the stacks+1 rings holds slices+1 vertices, because the last vertex of a ring
        // repeats the first position with u=1 instead of 0 so the texture wraps around. With 75
        // stacks and 150 slices that is 11476 vertices. Indices are shorts, so the vertex count
        // must stay at or below 32767.
        float[] vertices = new float[( stacks + 1 ) * ( slices +  1 )*3];
        short[] indices = new short[vertices.length * 2];
        float[] texcoords = new float[( stacks + 1 ) * ( slices +  1 )*2];

        for(int j = 0;j<=stacks;j++){
            // alpha runs from π/2 at j=0 to -π/2 at j=stacks, so ring 0 is the top pole at y =
            // yradius*scale and the last ring is the bottom pole; at both poles cos(alpha) is 0
            // and every slice collapses to one point.
            double alpha = (Math.PI/2) - ((j*Math.PI)/stacks);
            double tempY = yradius * (scale * Math.sin(alpha));
            // ringRadius is negative, which mirrors x and flips the stored z: for beta=0 the
            // vertex lands at x=0 and stored z = scale*cos(alpha)*zradius.
            double ringRadius = Math.cos(alpha)*-scale;
            for(int i = 0;i<=slices;i++){
                double beta = i*2*Math.PI/slices;
                double  z = Math.cos(beta) * ringRadius * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*ringRadius*xradius);
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-z;
                // u grows with the slice from 0 at i=0 to 1 at i=slices, and v is 1 on the top
                // ring and 0 on the bottom ring.
                texcoords[tindex++] = (float)i/slices;
                texcoords[tindex++] = 1.0f - (float)j/stacks;

            }
        }
        // Each quad between rings m and m+1 and slices n and n+1 becomes two triangles with the
        // same winding. With rowLength 151, m=0 and n=0 give 0,151,1 and 1,151,152.
        for(int m = 0;m<stacks;m++){
            int rowLength = ( slices + 1 );
            for(int n = 0;n<slices;n++){
                indices[index++] = (short)(rowLength * m + n );
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * m + n + 1);

                indices[index++] = (short)(rowLength * m + n + 1);
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * (m + 1) + n + 1);
            }

        }

        this.vertices=vertices;
        this.indices=indices;
        this.texCoords = texcoords;


    }

    private void buildLRStereoSphere(int stacks,int slices,final float xradius, final float yradius, final float zradius,final float scale  ){

        // Two spheres side by side: the first uses the left half of the texture, the second the right half
        int index = 0;
        int vindex = 0;
        int tindex = 0;

        // Two spheres double the vertex count, to 22952 for 75 stacks and 150 slices, which still
        // fits in the short indices.
        float[] vertices = new float[( stacks + 1 ) * ( slices +  1 )*3*2];
        short[] indices = new short[vertices.length * 2];
        float[] texcoords = new float[( stacks + 1 ) * ( slices +  1 )*2*2];
        // The first sphere's x coordinates are shifted by +0x10000 and the second's by -0x10000,
        // so the two copies sit apart on the x axis while sharing the same y and z.
        int offset = 0x10000;
        for(int j = 0;j<=stacks;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stacks);
            double tempY = yradius * (scale * Math.sin(alpha));
            double ringRadius = Math.cos(alpha)*-scale;
            for(int i = 0;i<=slices;i++){
                double beta = i*2*Math.PI/slices;
                double  z = Math.cos(beta) * ringRadius * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*ringRadius*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-z;
                // Halving u limits the first sphere to 0..0.5; the second sphere adds 0.5 and gets
                // 0.5..1.
                texcoords[tindex++] = (float)i/slices/2;
                texcoords[tindex++] = 1.0f - (float)j/stacks;

            }
        }
        for(int m = 0;m<stacks;m++){
            int rowLength = ( slices + 1 );
            for(int n = 0;n<slices;n++){
                indices[index++] = (short)(rowLength * m + n );
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * m + n + 1);

                indices[index++] = (short)(rowLength * m + n + 1);
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * (m + 1) + n + 1);
            }

        }
        // vindex and tindex are not reset, so the second sphere's vertices and texture coordinates
        // follow the first's in the same arrays, starting at vertex (stacks+1)*(slices+1).
        offset = -0x10000;
        for(int j = 0;j<=stacks;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stacks);
            double tempY = yradius * (scale * Math.sin(alpha));
            double ringRadius = Math.cos(alpha)*-scale;
            for(int i = 0;i<=slices;i++){
                double beta = i*2*Math.PI/slices;
                double  z = Math.cos(beta) * ringRadius * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*ringRadius*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-z;
                texcoords[tindex++] = 0.5f +  (float)i/slices/2;
                texcoords[tindex++] = 1.0f - (float)j/stacks;

            }
        }

        // rows of the second sphere start after the first sphere's rows
        for(int m = stacks + 1;m<=stacks*2;m++){
            // m counts rows of the combined vertex array. The second sphere's rings are rows
            // stacks+1 to 2*stacks+1, so m from stacks+1 to 2*stacks covers its stacks rows of
            // quads. With 75×150 the first index written here is 151*76 = 11476.
            int rowLength = ( slices + 1 );
            for(int n = 0;n<slices;n++){
                indices[index++] = (short)(rowLength * m + n );
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * m + n + 1);

                indices[index++] = (short)(rowLength * m + n + 1);
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * (m + 1) + n + 1);
            }

        }

        this.vertices=vertices;
        this.indices=indices;
        this.texCoords = texcoords;

    }

    private void buildTBStereoSphere(int stacks,int slices,final float xradius, final float yradius, final float zradius,final float scale  ){

        // Two spheres: the first uses the top half of the texture, the second the bottom half
        int index = 0;
        int vindex = 0;
        int tindex = 0;

        float[] vertices = new float[( stacks + 1 ) * ( slices +  1 )*3*2];
        short[] indices = new short[vertices.length * 2];
        float[] texcoords = new float[( stacks + 1 ) * ( slices +  1 )*2*2];

        int offset = 0x10000;

        for(int j = 0;j<=stacks;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stacks);
            double tempY = yradius * (scale * Math.sin(alpha));
            double ringRadius = Math.cos(alpha)*-scale;
            for(int i = 0;i<=slices;i++){
                double beta = i*2*Math.PI/slices;
                double  z = Math.cos(beta) * ringRadius * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*ringRadius*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-z;
                texcoords[tindex++] = (float)i/slices;
                // Halving j/stacks makes v run from 1 at j=0 down to 0.5 at j=stacks for the first
                // sphere; the second sphere's formula gives 0.5 down to 0.
                texcoords[tindex++] = 1.0f - (float)j/stacks/2;

            }
        }

        for(int m = 0;m<stacks;m++){
            int rowLength = ( slices + 1 );
            for(int n = 0;n<slices;n++){
                indices[index++] = (short)(rowLength * m + n );
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * m + n + 1);

                indices[index++] = (short)(rowLength * m + n + 1);
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * (m + 1) + n + 1);
            }

        }
        offset = -0x10000;
        for(int j = 0;j<=stacks;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stacks);
            double tempY = yradius * (scale * Math.sin(alpha));
            double ringRadius = Math.cos(alpha)*-scale;
            for(int i = 0;i<=slices;i++){
                double beta = i*2*Math.PI/slices;
                double  z = Math.cos(beta) * ringRadius * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*ringRadius*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-z;
                texcoords[tindex++] = (float)i/slices ;
                texcoords[tindex++] = 1.0f -  (0.5f + (float)j/stacks/2);

            }
        }


        // rows of the second sphere start after the first sphere's rows
        for(int m = stacks + 1;m<=stacks*2;m++){
            int rowLength = ( slices + 1 );
            for(int n = 0;n<slices;n++){
                indices[index++] = (short)(rowLength * m + n );
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * m + n + 1);

                indices[index++] = (short)(rowLength * m + n + 1);
                indices[index++] = (short)(rowLength * (m + 1) + n);
                indices[index++] = (short)(rowLength * (m + 1) + n + 1);
            }

        }

        this.vertices=vertices;
        this.indices=indices;
        this.texCoords = texcoords;

    }


    @Override
    protected void buildMono(){
        // Only the radii come from params: every layout uses 75 stacks, 150 slices and scale 18,
        // so the sphere spans ±18 times each radius along its axis.
        buildMonoSphere(75,150,params.radiusX,params.radiusY,params.radiusZ,18);
    }

    @Override
    protected void buildSideBySide(){
        // Same tessellation and scale as buildMono, doubled into two spheres.
        buildLRStereoSphere(75,150,params.radiusX,params.radiusY,params.radiusZ,18);
    }

    @Override
    protected void buildTopBottom(){
        buildTBStereoSphere(75,150,params.radiusX,params.radiusY,params.radiusZ,18);
    }

}
