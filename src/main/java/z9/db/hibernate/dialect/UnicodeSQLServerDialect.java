package z9.db.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQLServer2012LimitHandler;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class UnicodeSQLServerDialect extends SQLServerDialect
{  
    public UnicodeSQLServerDialect()
    {
        // The parent registrations must run first; each later registerColumnType call replaces the
        // parent's mapping for that type code.
        super();
        
        // Custom dialect to support Unicode. Ex: Chinese, Japanese, Korean, etc
        
        registerColumnType(Types.BIT, "bit");
        // Map VARCHAR to the Unicode nvarchar type
        registerColumnType(Types.VARCHAR, "nvarchar($l)" );
        // Use a SQL Server "max" character data type
        registerColumnType(Types.LONGVARCHAR, "nvarchar(max)" );       
        
        // Use a SQL Server "max" character data type
        registerColumnType(Types.CLOB, "nvarchar(max)" );               
    }    
    
    @Override
    public LimitHandler getLimitHandler() 
    {
        // Uses OFFSET/FETCH paging instead of the parent's TOP-based limit handling; this needs
        // SQL Server 2012 or later.
        return new SQLServer2012LimitHandler();
    }
    
}
