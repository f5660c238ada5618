package galrefen;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * JEP mathematische Funktion.
 * setBit(value,Bit):
 *
 *  Setzt das Bit mit der angegebenen Nummer im Wert 'value'
 *
 */
class CMathFunctionSetBit extends PostfixMathCommand
  {

  public CMathFunctionSetBit()
    {
    numberOfParameters = 2;
    }

  @Override
  public void run(Stack inStack) throws ParseException
    {
    checkStack(inStack);// check the stack

    Object bit = inStack.pop();
    Object value = inStack.pop();
    if( value instanceof Double && bit instanceof Double )
      {
      int v = ((Double)value).intValue();
      int b = ((Double)bit).intValue() ;
      int erg = v |  (1 << b );
      double r = erg;

      inStack.push(new Double(r));
      }
    else
      throw new ParseException("Invalid parameter type");
    }
  }
