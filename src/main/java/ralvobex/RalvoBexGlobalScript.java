/*
 * Reads and writes one named script chunk. The loading constructor reads a 32-byte name, four
 * one-byte header values and the byte code, which it parses into a Script. write turns the Script
 * back into byte code using the owning database's schema and emits it with a chunk id and length
 * prefix, so it needs the database given at load.
 */
package ralvobex;

import syleno.util.ByteArray;

import ralvobex.calc.ByteCodeExpressionParser;
import ralvobex.calc.EvaluationContext;
import ralvobex.calc.InvalidCodeException;
import ralvobex.calc.Script;

/**
 * Represents a named script.
 */
public class RalvoBexGlobalScript {
    
    protected RalvoBexGlobalScript() {}
    
    protected RalvoBexGlobalScript(RalvoBexDatabase database, ByteArray data) throws InvalidCodeException {
        this.database = database;
        
        name = data.SZ(32);

        // The byte code length comes first and sets how many bytes the read below takes.
        short byteCodeSize = data.UBYTE();
        version            = data.UBYTE();
        accessRequirements = data.UBYTE();
        returnType         = data.UBYTE();
        
        ByteArray byteCode = data.BYTE_ARRAY(byteCodeSize);
        
        ByteCodeExpressionParser parser = new ByteCodeExpressionParser();
        EvaluationContext ctx = new EvaluationContext();
        try {
            script = parser.parse(ctx, byteCode);
        } catch (InvalidCodeException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidCodeException(e.getMessage());
        }
    }
    
    void write(ByteArray data) throws RalvoBexException {
        EvaluationContext ctx = new EvaluationContext();
        ctx.setSchema(database.getSchema());

        ByteArray byteCode = new ByteArray();
        script.toByteCode(ctx, byteCode);
        
        // The body is built apart so its full length is known before the length prefix is written.
        ByteArray chunk = new ByteArray();
        chunk.SZ(name, 32, true);
        chunk.BYTE((byte)byteCode.length(), true);
        chunk.BYTE((byte)version, true);
        chunk.BYTE((byte)accessRequirements, true);
        chunk.BYTE((byte)returnType, true);
        chunk.BYTE_ARRAY(byteCode.getBytes(), true);
        
        data.SHORT(RalvoBexAppInfo.CHUNK_GLOBAL_SCRIPT, true); // id
        data.SHORT(chunk.length(), true);
        data.BYTE_ARRAY(chunk.getBytes(), true);
    }
    
    Script script;
    String name;
    short returnType;
    short accessRequirements;
    short version;
    RalvoBexDatabase database;
}
