package cn.vr.hubbloplayer.projection;

public class SphereMesh extends Projection{
    public final String name="SphereProjection";
    private SphereParams2 params;

    public SphereMesh(int mode, SphereParams2 params){

        this.params = params;
        setMode(mode);
    }

    // Builds a single sphere: vertices, triangle indices and texture coordinates

    private void buildSphere(int stacks,int slices,final float xradius, final float yradius, final float zradius,final float zscale ){

        int index = 0;
        int vindex = 0;
        int tindex = 0;
        int slice = slices;
        int stack = stacks;

        float[] vertices = new float[( stack + 1 ) * ( slice +  1 )*3];
        short[] indices = new short[vertices.length * 2];
        float[] texcoords = new float[( stack + 1 ) * ( slice +  1 )*2];

        for(int j = 0;j<=stack;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stack);
            double tempY = yradius * (zscale * Math.sin(alpha));
            double Z = Math.cos(alpha)*-zscale;
            for(int i = 0;i<=slice;i++){
                double beta = i*2*Math.PI/slice;
                double  T = Math.cos(beta) * Z * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*Z*xradius);
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-T;
                texcoords[tindex++] = (float)i/slice;
                texcoords[tindex++] = 1.0f - (float)j/stack;

            }
        }
        for(int m = 0;m<stack;m++){
            int offset = ( slice + 1 );
            for(int n = 0;n<slice;n++){
                indices[index++] = (short)(offset * m + n );
                indices[index++] = (short)(offset * (m + 1) + n);
                indices[index++] = (short)(offset * m + n + 1);

                indices[index++] = (short)(offset * m + n + 1);
                indices[index++] = (short)(offset * (m + 1) + n);
                indices[index++] = (short)(offset * (m + 1) + n + 1);
            }

        }

        this.vertices=vertices;
        this.indices=indices;
        this.texCoords = texcoords;


    }

    private void buildLRStereoSphere(int stacks,int slices,final float xradius, final float yradius, final float zradius,final float zscale  ){

        // Two spheres side by side: the first uses the left half of the texture, the second the right half
        int index = 0;
        int vindex = 0;
        int tindex = 0;
        int slice = slices;
        int stack = stacks;

        float[] vertices = new float[( stack + 1 ) * ( slice +  1 )*3*2];
        short[] indices = new short[vertices.length * 2];
        float[] texcoords = new float[( stack + 1 ) * ( slice +  1 )*2*2];
        int offset = 0x10000;
        for(int j = 0;j<=stack;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stack);
            double tempY = yradius * (zscale * Math.sin(alpha));
            double Z = Math.cos(alpha)*-zscale;
            for(int i = 0;i<=slice;i++){
                double beta = i*2*Math.PI/slice;
                double  T = Math.cos(beta) * Z * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*Z*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-T;
                texcoords[tindex++] = (float)i/slice/2;
                texcoords[tindex++] = 1.0f - (float)j/stack;

            }
        }
        for(int m = 0;m<stack;m++){
            int tempoffset = ( slice + 1 );
            for(int n = 0;n<slice;n++){
                indices[index++] = (short)(tempoffset * m + n );
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * m + n + 1);

                indices[index++] = (short)(tempoffset * m + n + 1);
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * (m + 1) + n + 1);
            }

        }
        offset = -0x10000;
        for(int j = 0;j<=stack;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stack);
            double tempY = yradius * (zscale * Math.sin(alpha));
            double Z = Math.cos(alpha)*-zscale;
            for(int i = 0;i<=slice;i++){
                double beta = i*2*Math.PI/slice;
                double  T = Math.cos(beta) * Z * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*Z*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-T;
                texcoords[tindex++] = 0.5f +  (float)i/slice/2;
                texcoords[tindex++] = 1.0f - (float)j/stack;

            }
        }

        // rows of the second sphere start after the first sphere's rows
        for(int m = stack + 1;m<=stack*2;m++){
            int tempoffset = ( slice + 1 );
            for(int n = 0;n<slice;n++){
                indices[index++] = (short)(tempoffset * m + n );
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * m + n + 1);

                indices[index++] = (short)(tempoffset * m + n + 1);
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * (m + 1) + n + 1);
            }

        }

        this.vertices=vertices;
        this.indices=indices;
        this.texCoords = texcoords;

    }

    private void buildTBStereoSphere(int stacks,int slices,final float xradius, final float yradius, final float zradius,final float zscale  ){

        // Two spheres: the first uses the top half of the texture, the second the bottom half
        int index = 0;
        int vindex = 0;
        int tindex = 0;
        int slice = slices;
        int stack = stacks;

        float[] vertices = new float[( stack + 1 ) * ( slice +  1 )*3*2];
        short[] indices = new short[vertices.length * 2];
        float[] texcoords = new float[( stack + 1 ) * ( slice +  1 )*2*2];

        int offset = 0x10000;

        for(int j = 0;j<=stack;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stack);
            double tempY = yradius * (zscale * Math.sin(alpha));
            double Z = Math.cos(alpha)*-zscale;
            for(int i = 0;i<=slice;i++){
                double beta = i*2*Math.PI/slice;
                double  T = Math.cos(beta) * Z * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*Z*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-T;
                texcoords[tindex++] = (float)i/slice;
                texcoords[tindex++] = 1.0f - (float)j/stack/2;

            }
        }

        for(int m = 0;m<stack;m++){
            int tempoffset = ( slice + 1 );
            for(int n = 0;n<slice;n++){
                indices[index++] = (short)(tempoffset * m + n );
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * m + n + 1);

                indices[index++] = (short)(tempoffset * m + n + 1);
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * (m + 1) + n + 1);
            }

        }
        offset = -0x10000;
        for(int j = 0;j<=stack;j++){
            double alpha = (Math.PI/2) - ((j*Math.PI)/stack);
            double tempY = yradius * (zscale * Math.sin(alpha));
            double Z = Math.cos(alpha)*-zscale;
            for(int i = 0;i<=slice;i++){
                double beta = i*2*Math.PI/slice;
                double  T = Math.cos(beta) * Z * zradius;
                vertices[vindex++] = (float)(Math.sin(beta)*Z*xradius) + offset;
                vertices[vindex++] = (float)tempY;
                vertices[vindex++] = (float)-T;
                texcoords[tindex++] = (float)i/slice ;
                texcoords[tindex++] = 1.0f -  (0.5f + (float)j/stack/2);

            }
        }


        // rows of the second sphere start after the first sphere's rows
        for(int m = stack + 1;m<=stack*2;m++){
            int tempoffset = ( slice + 1 );
            for(int n = 0;n<slice;n++){
                indices[index++] = (short)(tempoffset * m + n );
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * m + n + 1);

                indices[index++] = (short)(tempoffset * m + n + 1);
                indices[index++] = (short)(tempoffset * (m + 1) + n);
                indices[index++] = (short)(tempoffset * (m + 1) + n + 1);
            }

        }

        this.vertices=vertices;
        this.indices=indices;
        this.texCoords = texcoords;

    }


    @Override
    protected void buildDefault(){
        buildSphere(75,150,params.radiusX,params.radiusY,params.radiusZ,18);
    }

    @Override
    protected void buildCylinder(){
        buildLRStereoSphere(75,150,params.radiusX,params.radiusY,params.radiusZ,18);
    }

    @Override
    protected void buildSphere(){
        buildTBStereoSphere(75,150,params.radiusX,params.radiusY,params.radiusZ,18);
    }

}
