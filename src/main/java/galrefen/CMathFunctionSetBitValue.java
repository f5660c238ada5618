/*
 * Implements the JEP function setBitValue(value, bit, bitValue): it pops the three arguments in
 * reverse order, truncates them to int and pushes the result back as a Double, and it throws
 * ParseException for any argument that is not a Double.
 */
package galrefen;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * JEP mathematische Funktion.
 * setBitValue(value,Bit,BitValue):
 * 
 *  Setzt oder loescht das Bit mit der angegebenen Nummer im Wert 'value'
 *
 */
class CMathFunctionSetBitValue extends PostfixMathCommand
  {

  public CMathFunctionSetBitValue()
    {
    numberOfParameters = 3;
    }

  @Override
  public void run(Stack inStack) throws ParseException
    {
    checkStack(inStack);// check the stack

    Object bit_value = inStack.pop();
    Object bit = inStack.pop();
    Object value = inStack.pop();
    if( value instanceof Double && bit instanceof Double && bit_value instanceof Double )
      {
      int v = ((Double)value).intValue();
      int b = ((Double)bit).intValue() ;
      int b_v = ((Double)bit_value).intValue() ;
      int erg;
      // A positive bitValue sets the bit and zero or a negative value clears it, so value 5 and
      // bit 1 give 7 with 1 and stay 5 with 0.
      if (b_v > 0)
         erg = v | (1 << b);
      else
         erg = v &~ (1 << b );
      double r = erg;

      inStack.push(new Double(r));
      }
    else
      throw new ParseException("Invalid parameter type");
    }
  }
